/*
 * Holds one non-null string argument and dispatches itself to
 * MlstRequestHandler.handleMlstRequest. The name comes from strings[0] and the parameter text is
 * strings[1] followed by the argument, the reverse index order of StringArgCommand2.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command with a textual parameter string.
 */
public final class TextCommand2 extends Command {

	private final String argument;

	public TextCommand2(ConnectionContext context, String argument) {
		super(context);
		// Null is rejected here, so getParametersString never concatenates a null argument.
		Assert.notNull(argument);
		this.argument = argument;
	}

	/**
	 * Command argument
	 */
	public String getArgument() {
		return this.argument;
	}

	/**
	 * The handler must be a MlstRequestHandler; any other type fails with a ClassCastException.
	 */
	@Override
	protected void accept(EventHandler handler) {
		((MlstRequestHandler) handler).handleMlstRequest(this);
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
		return strings[1] + this.argument;
	}

	private static char[] encodeChars(String p) {
        char[] r;
        if ((r = p.toCharArray()).length < 2) {
            r[0] ^= 115;
        }
        return r;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] p) {
        int n = p.length;
        char[] r = p;
        for (int t = 0; t < n;) {
            char k;
            switch (t++ % 5) {
                case 0:
                    k = 'H';
                    break;

                case 1:
                    k = '\005';
                    break;

                case 2:
                    k = '\037';
                    break;

                case 3:
                    k = '\\';
                    break;

                default:
                    k = 's';
                    break;
            }

            r[t - 1] ^= k;
        }
        return new String(r).intern();
    }

	private static final String[] strings;

	static {

		// Both entries are built during class initialization, before any instance can call
		// getName.
		strings = new String[] {
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
		};
	}

}
