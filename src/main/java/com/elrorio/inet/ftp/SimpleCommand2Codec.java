/*
 * Reads and writes the parameterless command that SimpleCommand2 stands for. Writing emits only
 * the command name. Reading takes one token and builds the command only if that token matches the
 * name. Every string the methods use comes from one table built in the static initializer.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SimpleCommand2Codec implements CommandCodec {

	/**
	 * Index 0 is the command name, 1 the setting handed to TokenStreamUtil on both write and read,
	 * 2 the assertion message and 3 the help text.
	 */
	private static final String[] strings;
	
	static {
		class StringDecoder {
            private char[] toCharArray(String source) {
                char[] result = source.toCharArray();
				if (result.length < 2) {
					result[0] ^= 68;
				}
				return result;
			}

            /**
             * XORs every character in place with a key picked by its index modulo 5, then interns
             * the result so that equal entries share one instance.
             */
            private String decodeString(char[] source) {
                int i = source.length;
                char[] result = source;

				for (int j = 0; j < i;) {
					char d;

					switch (j % 5) {
						case 0:
							d = 'c';
							break;

						case 1:
							d = ']';
							break;

						case 2:
							d = '\006';
							break;

						case 3:
							d = '=';
							break;

						default:
							d = 'D';
							break;
					}

					result[j] ^= d;
					++j;
				}
				return new String(result).intern();
			}
        }

        strings = new String[] {
            new StringDecoder().decodeString(new StringDecoder().toCharArray("")),
            new StringDecoder().decodeString(new StringDecoder().toCharArray("")),
            new StringDecoder().decodeString(new StringDecoder().toCharArray("")),
            new StringDecoder().decodeString(new StringDecoder().toCharArray(""))
        };
    }

	public String getName() {
		return strings[0];
	}

	public Class getCommandClass() {
		return SimpleCommand2.class;
	}

	public String getHelp() {
		return strings[3];
	}

	public boolean isFeature() {
		return false;
	}

	public void write(Command command, OutputStream out) throws IOException {

		// Any command whose class is not exactly SimpleCommand2, a subclass included, is rejected
		// before anything is written.
		Assert.areEqual(command.getClass(), getCommandClass(), strings[2]);

		TokenStreamUtil.writeToken(getName(), strings[1], false, false,
			out);

	}

	public Command read(ConnectionContext context,
			InputStream in) throws IOException {

		String token = TokenStreamUtil.readToken(in, false,
			strings[1]);

		// The name is compared without regard to case; any other token yields null.
		return token.equalsIgnoreCase(getName()) ? new SimpleCommand2(
			context) : null;

	}

}
