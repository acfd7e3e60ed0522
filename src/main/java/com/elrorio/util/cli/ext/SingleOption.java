/*
 * Models a command-line switch that takes no value and only records whether it appeared. Its
 * nested Parser scans the argument list for the first unparsed argument whose value equals the
 * option's name, then marks both that argument and the option. If nothing matches, it throws
 * InvalidArgumentsException only when the option is required. Parsing never clears present, so
 * reset must be called before the same option is parsed against another argument list.
 */
package com.elrorio.util.cli.ext;

import com.elrorio.util.ListIterator;
import com.elrorio.util.Parameters;

public class SingleOption implements Option {

    private static final String[] strings = {toXorString(toXorChars("")), toXorString(toXorChars("")), toXorString(toXorChars(""))};
    private final String name;

    private final boolean required;

    /**
     * Set only through setPresent, which Parser calls on a match, and cleared only by reset.
     */
    private boolean present;

    public SingleOption(String name, boolean required) {
        // A null name is rejected here, so Parser can call name.equals without a null check.
        Parameters.assertNotNull(name);

        this.name = name;
        this.required = required;
    }

    public String name() {
        return name;
    }

    public boolean required() {
        return required;
    }

    public boolean present() {
        return present;
    }

    public void reset() {
        present = false;
    }

    public void setPresent() {
        present = true;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + required + strings[2] + present + '}';
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 43;

        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String toXorString(char[] chars) {
        char[] source = chars;

        for (int i = 0, j = source.length; i < j; i++) {
            chars[i] ^= ("7" + 'S' + 'F' + "\u001a" + '+').charAt(i % 5);
        }

        return new String(source).intern();
    }

    /**
     * Handles options of type SingleOption only; passing any other Option fails the cast below
     * with ClassCastException.
     */
    public static class Parser implements OptionParser {

        private static final String message = toXorString(toXorChars(""));

        public void parse(Option option, ListIterator<Argument> arguments) throws InvalidArgumentsException {
            int flag = InvalidArgumentsException.controlFlag;
            SingleOption o = (SingleOption) option;
            String name = o.name();

            // The iterator is reset before scanning, so the search does not depend on where
            // earlier parsers left it.
            arguments.reset();

            while (arguments.hasNext()) {
                Argument a = arguments.next();

                // Arguments already claimed by another option are skipped, and a match is marked
                // so it is not claimed twice. For the arguments "-v -v", only the first "-v" is
                // taken and the second stays unparsed.
                if (!a.parsed() && name.equals(a.value())) {
                    o.setPresent();
                    a.setParsed();

                    return;
                }

                if (flag != 0) break;
            }

            // Reached only when no argument matched, so an absent optional option is silently
            // accepted.
            assertRequiredOptionFound(o);
        }

        private void assertRequiredOptionFound(SingleOption option) throws InvalidArgumentsException {
            if (option.required()) {
                throw new InvalidArgumentsException(String.format(message, option.name()));
            }
        }

        private static char[] toXorChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) chars[0] ^= 82;

            return chars;
        }

        // Reverses the XOR masking applied to the string constants.
        private static String toXorString(char[] chars) {
            char[] source = chars;

            for (int i = 0, j = source.length; i < j; i++) {
                chars[i] ^= ("\u001d" + 'U' + '<' + 'U' + 'R').charAt(i % 5);
            }

            return new String(source).intern();
        }
    }
}
