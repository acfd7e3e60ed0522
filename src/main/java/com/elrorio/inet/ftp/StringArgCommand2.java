/*
 * Holds one non-null string argument, names itself with strings[1], and builds its parameter text
 * as strings[0] followed by the argument. accept hands the command to a StatusEventHandler, so any
 * other handler type fails with a ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * FTP command with a textual parameter string.
 */
public final class StringArgCommand2 extends Command {

    private final String argument;
    private static final String[] strings;

    public StringArgCommand2(ConnectionContext context, String argument) {
        super(context);
        // Null is rejected here, so getArgument and getParametersString can use the field without
        // checks.
        Assert.notNull(argument);
        this.argument = argument;
    }

    /**
     * Parameter string
     */
    public String getArgument() {
        return this.argument;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StatusEventHandler) handler).handleEvent(this);
    }

    /**
     * Command name
     */
    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * Command parameters string
     */
    @Override
    public String getParametersString() {
        // Concatenates the stored prefix and the argument, for example prefix plus "x" gives the
        // prefix followed by x.
        return strings[0]+this.argument;
    }

	static {
		class StringDecoder {
            private char[] toCharArray(String source) {
                char[] result = source.toCharArray();

				if (result.length < 2) {
					result[0] ^= 'm';
				}
				return result;
			}

            /**
             * XORs each char in place with a key that repeats every five positions and returns the
             * interned result; the passed array is changed, not copied.
             */
            private String decodeString(char[] source) {
                int i = source.length;
                char[] result = source;

				for (int j = 0; j < i;) {
					char d;

					switch (j % 5) {
						case 0:
							d = 'D';
							break;

						case 1:
							d = 'S';
							break;

						case 2:
							d = '\u001f';
							break;

						case 3:
							d = '\n';
							break;

						default:
							d = 'm';
							break;
					}

					result[j] ^= d;
					++j;
				}
				return new String(result).intern();
			}
        }

        // Index 0 is the parameter prefix and index 1 is the command name.
        strings = new String[] {
            new StringDecoder().decodeString(new StringDecoder().toCharArray("")),
            new StringDecoder().decodeString(new StringDecoder().toCharArray(""))
        };
    }
}
