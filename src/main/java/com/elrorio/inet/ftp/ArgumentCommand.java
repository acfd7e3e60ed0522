/*
 * Represents a command that carries one required text parameter, built for a connection context
 * and checked when it is constructed. Its name and its parameter prefix come from a static table
 * that is filled once at class load by running each literal through toChars and then decode.
 * getParametersString puts the prefix in front of the parameter. accept casts the handler to
 * AuthTlsCapable and calls handleAuthTls, so any handler passed in must implement that interface.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgumentCommand extends Command {

    public static final String LABEL;
    public static final String KEYWORD;
    /**
     * Index 0 holds the prefix placed before the parameter, and index 1 holds the command name.
     */
    private static final String[] strings;

    static {
        String[] values = new String[2];
        LABEL = decode(toChars(""));
        KEYWORD = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        strings = values;
    }

        private final String parameter;

        public ArgumentCommand(ConnectionContext context, String parameter) {
            super(context);
            // The parameter must pass Assert.isValidString before it is stored; the field is
            // final, so the value never changes after construction.
            Assert.isValidString(parameter);
            this.parameter = parameter;
        }

        public String getParameter() {
            return parameter;
        }

        @Override
        public String getName() {
            return strings[1];
        }

        @Override
        public String getParametersString() {
            return strings[0] + parameter;
        }

        /**
         * Fires this event on specified event handler. Method invokes appropriate event handling method on referenced
         * event handler.
         *
         * @param handler event handler
         */
        @Override
        protected void accept(EventHandler handler) {
            ((AuthTlsCapable) handler).handleAuthTls(this);
        }

        // XOR-decodes an obfuscated string literal
        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 31;
            return chars;
        }

        private static String decode(char[] chars) {
            for (int k = 0; k < chars.length; k++) {
                // The key cycles by position modulo 5: index 7 gives 7 % 5 = 2 and is XORed with
                // 45, while index 9 gives 4 and uses 31.
                chars[k] = (char) (chars[k] ^ (
                        k % 5 == 0 ? 98 :
                                k % 5 == 1 ? 118 :
                                        k % 5 == 2 ? 45 :
                                                k % 5 == 3 ? 63 :
                                                        31
                ));
            }
            return new String(chars).intern();
        }
    }
