/*
 * Stores its argument in upper case and dispatches itself to
 * UpperCaseCommandHandler.handleStructure. The argument is checked by Assert.isValidString and
 * converted once in the constructor, so every later read returns the converted text; the parameter
 * string is strings[1] followed by it.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command whose parameter string is stored in upper case.
 */
public final class UpperCaseCommand3 extends Command {

    final public static String NAME_PREFIX = "";
    final public static String NAME_SUFFIX = "";

    private final String upperArgument;

	public UpperCaseCommand3(ConnectionContext context, String argument)	{
		super(context);
		Assert.isValidString(argument);
		// toUpperCase without an argument uses the default locale, so "abc" becomes "ABC" but
		// letters with locale rules may convert differently on other systems.
		upperArgument = argument.toUpperCase();
	}

	/**
	 * Upper Case form of command argument
	 */
	public String getUpperArgument() {
		return upperArgument;
	}

	/**
	 * Command name
	 */
	@Override
	public String getName() {
        return strings[0];
    }

    /**
	 * Command parameters string
	 */
	@Override
	public String getParametersString() {
		// Uses the converted argument, so a command built with "abc" reports strings[1] followed
		// by "ABC".
		return strings[1] +upperArgument;
	}

    /**
     * The handler must be an UpperCaseCommandHandler; any other type fails with a
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((UpperCaseCommandHandler) handler).handleStructure(this);
    }

	private static char[] encodeChars(String p) {
            char[] r;
            if ((r = p.toCharArray()).length < 2) {
                r[0] ^= 18;
            }
            return r;
        }

        /**
         * Changes the passed array in place, XORing each char with a key that repeats every five
         * positions, and returns the interned string.
         */
        private static String decodeString(char[] p) {
            int n = p.length;
            char[] r = p;
            for (int t = 0; t < n;) {
                char k;
                switch (t++ % 5) {
                    case 0:
                        k = '\t';
                        break;

                    case 1:
                        k = 's';
                        break;

                    case 2:
                        k = 'O';
                        break;

                    case 3:
                        k = 'a';
                        break;

                    default:
                        k = '\022';
                        break;
                }

                r[t - 1] ^= k;
            }
            return new String(r).intern();
        }

	private static final String[] strings;

	static {
		// Index 0 is the command name and index 1 the parameter prefix.
		strings = new String[] {
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
		};
	}

}
