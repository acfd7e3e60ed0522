/*
 * Holds a set of options and the value each one received from the last parse of a String array.
 * setArguments wraps the strings in Argument objects, puts them in one ListIterator and asks the
 * options in turn to parse it, storing each result, or null for an absent optional option. Because
 * all options share the same Argument objects, an option that marks an argument parsed hides it
 * from the options handled after it. The iteration order of the HashMap keys decides which option
 * comes first.
 */
package com.elrorio.util.cli;

import com.elrorio.util.ListIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandLine {

    /**
     * Keys are the options and values are their parsed strings; every value starts as null.
     */
    private final Map<Option, String> options;

    public CommandLine(Option... options) {
        this.options = new HashMap<Option, String>();

        for (Option option : options) {
            // Options that are equal by name, position and required flag collapse into one key.
            this.options.put(option, null);
        }
    }

    public CommandLine(Collection<Option> options) {
        this(options.toArray(new Option[options.size()]));
    }

    public void setArguments(String[] arguments)
        throws UnsupportedArgumentsException {

        Parameters.assertNotNull(arguments);
        parseArguments(arguments);
    }

    public Option[] getOptions() {
        Collection keys = options.keySet();
        return (Option[]) keys.toArray(new Option[keys.size()]);
    }

    public String getOptionValue(Option option) {
        return options.get(option);
    }

    public boolean isSet(Option option) {
        // Also returns false for an option that was never registered, since the map lookup gives
        // null.
        return getOptionValue(option) != null;
    }

    public String toString() {
        boolean loopBreakEnabled = AbstractOption.loopBreakEnabled;
        StringBuilder result = new StringBuilder();

        Option[] options = getOptions();
        // Sorts by position through compareTo, so the output lists options in positional order.
        Arrays.sort(options);

        for (int i = 0; i < options.length; ++i) {
            if (i > 0) {
                result.append(" ");
            }

            result.append(options[i]);
            if (loopBreakEnabled) {
                break;
            }
        }

        String text = result.toString();
        if (AbstractEvent.breakRequested != 0) {
            AbstractOption.loopBreakEnabled = !loopBreakEnabled;
        }

        return text;
    }

    private void parseArguments(String[] arguments) {
        boolean loopBreakEnabled = AbstractOption.loopBreakEnabled;
        ListIterator<Argument> iterator = iteratorFor(arguments);

        // Follows the HashMap order, not position order. A missing required option throws
        // IllegalArgumentException out of this loop, and values already stored in the map stay in
        // place.
        for (Option option : options.keySet()) {
            String value = option.parse(iterator);
            options.put(option, value);

            if (loopBreakEnabled) {
                break;
            }
        }
    }

    private ListIterator<Argument> iteratorFor(String[] arguments) {
        boolean loopBreakEnabled = AbstractOption.loopBreakEnabled;
        List<Argument> argumentsList = new ArrayList<Argument>();

        for (String argument : arguments) {
            argumentsList.add(new Argument(argument));

            if (loopBreakEnabled) {
                break;
            }
        }

        // One iterator is shared by all options in this parse, so an Argument marked parsed stays
        // marked for the options that follow.
        return new ListIterator<Argument>(argumentsList);
    }

    /**
     * Unchecked, so callers of setArguments don't have to catch it.
     */
    public static class UnsupportedArgumentsException extends RuntimeException {

        public UnsupportedArgumentsException() {
        }

        public UnsupportedArgumentsException(String message) {
            super(message);
        }

        public UnsupportedArgumentsException(String message, Throwable cause) {
            super(message, cause);
        }

        public UnsupportedArgumentsException(Throwable cause) {
            super(cause);
        }
    }
}
