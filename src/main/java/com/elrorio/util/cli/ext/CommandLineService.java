/*
 * Holds one parser per option class and runs them over a command line. The arguments become
 * Argument objects that share one iterator. Each option is reset, then each parser in turn marks
 * the arguments it takes, so options given earlier get first pick.
 */
package com.elrorio.util.cli.ext;

import com.elrorio.util.ListIterator;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses command line arguments into options, with the parser registered for each option class.
 */
public class CommandLineService {

    private static final CommandLineService defaultService = new CommandLineService();

    static {
        // Runs after the field is set, so the default service holds these three parsers before any
        // caller can reach it.
        defaultService.register(SingleOption.class, new SingleOption.Parser());
        defaultService.register(PairOption.class, new PairOption.Parser());
        defaultService.register(ArbitraryPairOption.class, new ArbitraryPairOption.Parser());
    }

    private final Map<Class<? extends Option>, OptionParser> parsers = new LinkedHashMap<Class<? extends Option>, OptionParser>();

    /**
     * @return the service that knows the options of this package
     */
    public static CommandLineService defaultService() {
        return defaultService;
    }

    public synchronized void register(Class<? extends Option> optionClass, OptionParser parser) {
        Parameters.assertNotNull(optionClass);
        Parameters.assertNotNull(parser);
        parsers.put(optionClass, parser);
    }

    /**
     * Resets the options and parses the arguments into them, in the order the options are given.
     */
    public void parse(String[] args, Option... options) throws InvalidArgumentsException {
        Parameters.assertNotNull(args);
        Parameters.assertNotNull(options);

        List<Argument> list = new ArrayList<Argument>(args.length);
        for (String arg : args) {
            list.add(new Argument(arg));
        }
        ListIterator<Argument> arguments = new ListIterator<Argument>(list);

        // All options are reset before any parsing, so a value from an earlier parse can't remain
        // on an option the new arguments lack.
        for (Option option : options) {
            option.reset();
        }
        for (Option option : options) {
            parserFor(option).parse(option, arguments);
        }
    }

    private synchronized OptionParser parserFor(Option option) throws InvalidArgumentsException {
        // Only the exact class and its superclasses are looked up, not interfaces, so a subclass
        // of a registered option uses the parent's parser.
        for (Class<?> type = option.getClass(); type != null; type = type.getSuperclass()) {
            OptionParser parser = parsers.get(type);
            if (parser != null) {
                return parser;
            }
        }
        throw new InvalidArgumentsException(option.getClass().getName());
    }
}
