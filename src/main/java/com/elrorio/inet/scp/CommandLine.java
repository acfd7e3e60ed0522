/*
 * Holds a remote path and a list of SCP options, with a nested Formatter that turns a command
 * string into a CommandLine and back. parse() splits the input on whitespace, requires the first
 * token to match a fixed command name without regard to case, collects option characters from
 * option tokens, and takes the first other token together with the rest of the input as the path.
 * format() joins the options, optionally with a separator between them, and places them and the
 * path into a format pattern.
 */
package com.elrorio.inet.scp;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

public class CommandLine {
    public final String path;
    /**
     * The list is stored as given; the varargs constructor passes Arrays.asList, which returns a
     * fixed-size list backed by the array.
     */
    public final java.util.List<CommandOption> options;
    private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars(""))};

    public CommandLine(String path, java.util.List<CommandOption> options) {
        this.path = path;
        this.options = options;
    }

    public CommandLine(String path, CommandOption... options) {
        this(path, Arrays.asList(options));
    }

    @Override
    public String toString() {
        return strings[0] + path + '\'' + strings[1] + options + '}';
    }

    private static char[] decodeChars(String sString) {
        char[] cString = sString.toCharArray();
        if (cString.length < 2) {
            cString[0] ^= 0x4b;
        }
        return cString;
    }

    // decodes a string stored with a rotating five-byte XOR key
    private static String decode(char[] cString) {
        for (int xor = 0, mas = cString.length; xor < mas; xor++) {
            cString[xor] ^= (((xor % 5) == 0) ? 0x40 : ((xor % 5) == 1) ? 0x31 : ((xor % 5) == 2) ? 0x1e : ((xor % 5) == 3) ? 0x16 : 0x4b);
        }
        return new String(cString).intern();
    }

    /**
     * Converts between command strings and CommandLine values; separateOptions decides whether
     * format() puts strings[0] between options.
     */
    public static class Formatter {
        private final boolean separateOptions;
        private static final String[] strings = new String[]{decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars("")), decode(decodeChars(""))};

        public Formatter(boolean separateOptions) {
            this.separateOptions = separateOptions;
        }

        /**
         * Throws IOException when the first token is not the expected command name, when no option
         * was recognized, or when no path follows the options.
         */
        public CommandLine parse(String command) throws IOException {
            int flag = ScpConnection.controlFlag;
            StringReader stringReader = new StringReader(command);

            assertScpCommand(readToken(stringReader));

            java.util.List<CommandOption> options = CollectionTools.newLinkedList();
            String path = null;

            // The loop ends when readToken returns null, which happens at the end of the input.
            for (String token; !isMissing(token = readToken(stringReader)); ) {
                if (isOptionToken(token)) {
                    addOptions(token, options);
                    if (flag == 0) {
                        continue;
                    }
                }
                if (path != null) {
                    throw new IOException(strings[6] + token);
                }
                path = readPath(token, stringReader);
                if (flag != 0) {
                    break;
                }
            }

            // Both checks run after the whole input has been read, so the error reports what is
            // missing overall, not where it stopped.
            assertNotEmpty(options);
            assertPathPresent(path);
            return new CommandLine(path, options);
        }

        public String format(CommandLine commandLine) {
            String formattedOptions = formatOptions(commandLine.options);
            String formattedPath = quotePath(commandLine.path);

            // strings[5] is a pattern that receives the options first and the path second.
            return String.format(strings[5], formattedOptions, formattedPath);
        }

        /**
         * Skips leading whitespace, returns null if only whitespace or nothing remains, then
         * collects characters up to the next whitespace, which is consumed as well. For "  ab c"
         * it returns "ab" and leaves the reader at 'c'.
         */
        private String readToken(StringReader stringReader) throws IOException {
            StringBuilder token = new StringBuilder();
            int next;

            while (!isEndOfStream(next = stringReader.read())) {
                if (!Character.isWhitespace((char) next)) {
                    break;
                }
            }

            if (isEndOfStream(next)) {
                return null;
            }

            do {
                token.append((char) next);
            } while (!isEndOfStream(next = stringReader.read()) && !Character.isWhitespace((char) next));

            return token.length() > 0 ? token.toString() : null;
        }

        private boolean isOptionToken(String token) {
            return token.startsWith("");
        }

        /**
         * Starts at index 1, skipping the token's first character. Each later character goes
         * through CommandOption.valueOf, and characters it rejects with an exception are ignored,
         * so a token with only unknown characters adds nothing and parse() may then fail the
         * empty-options check.
         */
        private void addOptions(String optionsString, java.util.List<CommandOption> options) {
            int flag = ScpConnection.controlFlag;
            for (int i = 1; i < optionsString.length(); i++) {
                char optionValue = optionsString.charAt(i);
                try {
                    options.add(CommandOption.valueOf(optionValue));
                } catch (Exception e) {
                }
                if (flag != 0) {
                    break;
                }
            }
        }

        /**
         * The path is the first token, one space and then all remaining input, trimmed, so spaces
         * inside the path are kept. With first token "a" and remaining input "  b", the result is
         * "a   b": readToken consumed one delimiter, and this method restores it.
         */
        private String readPath(String firstToken, StringReader stringReader) throws IOException {
            int flag = ScpConnection.controlFlag;
            StringBuilder path = new StringBuilder(firstToken);

            path.append(' ');

            int next;
            while (!isEndOfStream(next = stringReader.read())) {
                path.append((char) next);
                if (flag != 0) {
                    break;
                }
            }

            return StringTools.strip(path.toString().trim(), "", "");
        }

        /**
         * Empty input gives a null command, which never matches, so the error message ends with
         * "null".
         */
        private void assertScpCommand(String command) throws IOException {
            if (!strings[3].equalsIgnoreCase(command)) {
                throw new IOException(strings[4] + command);
            }
        }

        private void assertNotEmpty(java.util.List<CommandOption> options) throws IOException {
            if (options.isEmpty()) {
                throw new IOException(strings[1]);
            }
        }

        private void assertPathPresent(String path) throws IOException {
            if (path == null) {
                throw new IOException(strings[2]);
            }
        }

        private boolean isEndOfStream(int next) {
            return next == -1;
        }

        private boolean isMissing(String token) {
            return token == null;
        }

        /**
         * Appends each option's value in list order; the separator goes only before the second and
         * later options.
         */
        private String formatOptions(java.util.List<CommandOption> options) {
            int flag = ScpConnection.controlFlag;
            StringBuilder optionsValue = new StringBuilder("");
            int i = 0;
            for (CommandOption option : options) {
                if (i++ > 0 && separateOptions) {
                    optionsValue.append(strings[0]);
                }
                optionsValue.append(option.value);
                if (flag != 0) {
                    break;
                }
            }
            return optionsValue.toString();
        }

        /**
         * Paths without a space are returned unchanged.
         */
        private String quotePath(String path) {
            return path.contains(" ") ? ("" + path + "") : path;
        }

        private static char[] decodeChars(String sString) {
            char[] cString = sString.toCharArray();
            if (cString.length < 2) {
                cString[0] ^= 0x63;
            }
            return cString;
        }

        // decodes a string stored with a rotating five-byte XOR key
        private static String decode(char[] cString) {
            for (int xor = 0, mas = cString.length; xor < mas; xor++) {
                cString[xor] ^= (((xor % 5) == 0) ? 0x6d : ((xor % 5) == 1) ? 0x29 : ((xor % 5) == 2) ? 0x6a : ((xor % 5) == 3) ? 0x70 : 0x63);
            }
            return new String(cString).intern();
        }
    }
}
