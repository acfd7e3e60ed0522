/*
 * Takes the first unparsed argument of the form prefix + name=value and keeps its name and value
 * until reset; the parser scans all arguments from the start and stops at the first one accepted.
 */
package com.elrorio.util.cli.ext;

import com.elrorio.util.ListIterator;
import com.elrorio.util.Parameters;

/**
 * Option of a name that is not known beforehand: an argument "prefix" + "name=value".
 * Each instance takes one such argument.
 */
public class ArbitraryPairOption implements Option {

    public static final char SEPARATOR = '=';

    private final String prefix;
    private String name;
    private String value;

    public ArbitraryPairOption(String prefix) {
        Parameters.assertNotNull(prefix);
        this.prefix = prefix;
    }

    /**
     * @return the name found, or the prefix where none was found
     */
    public String name() {
        return name != null ? name : prefix;
    }

    public boolean required() {
        return false;
    }

    public boolean present() {
        return name != null;
    }

    public String value() {
        return value;
    }

    public void reset() {
        name = null;
        value = null;
    }

    boolean accept(String argument) {
        if (!argument.startsWith(prefix)) {
            return false;
        }
        int separator = argument.indexOf(SEPARATOR, prefix.length());
        // A result of at most the prefix length covers both no '=' (-1) and an empty name: with
        // prefix "-D", both "-Dkey" and "-D=v" are refused.
        if (separator <= prefix.length()) {
            return false;
        }
        name = argument.substring(prefix.length(), separator);
        // The first '=' splits, so "-Dk=a=b" gives name "k" and value "a=b".
        value = argument.substring(separator + 1);
        return true;
    }

    @Override
    public String toString() {
        return prefix + (present() ? name + SEPARATOR + value : "");
    }

    public static class Parser implements OptionParser {

        public void parse(Option option, ListIterator<Argument> arguments) throws InvalidArgumentsException {
            ArbitraryPairOption o = (ArbitraryPairOption) option;

            arguments.reset();
            while (arguments.hasNext()) {
                Argument a = arguments.next();
                // Arguments taken by earlier options are skipped; finding none leaves the option
                // absent, with no error, since it is never required.
                if (!a.parsed() && o.accept(a.value())) {
                    a.setParsed();
                    return;
                }
            }
        }
    }
}
