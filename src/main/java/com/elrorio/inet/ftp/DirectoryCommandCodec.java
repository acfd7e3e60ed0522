/*
 * Converts DirectoryCommand2 to and from a token stream: write emits the command name and then the
 * path, and read takes a name token and builds a command from the following path token only if the
 * name matches. All token calls pass strings[0] as the same shared argument to TokenStreamUtil.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DirectoryCommandCodec implements CommandCodec {
	/**
	 * Index 0 is passed to every TokenStreamUtil call, index 1 is the command name, index 2 is the
	 * help text; filled once in the static block.
	 */
	private static final String[] strings;

	public String getName() {
		return strings[1]; // command name
	}

	public Class getCommandClass() {
		return DirectoryCommand2.class;
	}

	public String getHelp() {
		return strings[2];
	}

	public boolean isFeature() {
		return false;
	}

	public void write(Command command, OutputStream out) throws IOException {
		DirectoryCommand2 directoryCommand = (DirectoryCommand2) command;

		TokenStreamUtil.writeToken(getName(), strings[0], false, false,
			out);

		// The path token uses true for the last flag where the name token uses false.
		TokenStreamUtil.writeToken(directoryCommand.getPath(),
			strings[0], false, true, out);
	}

	public Command read(ConnectionContext context, InputStream in) throws IOException {
		String name = TokenStreamUtil.readToken(in, false,
			strings[0]);

		// The match ignores case, so read accepts the name in any letter case, while write always
		// uses the stored form.
		if (name.equalsIgnoreCase(getName())) {
			String path = TokenStreamUtil.readToken(in, true,
				strings[0]);

			return new DirectoryCommand2(context, path);
		}
		// A name mismatch yields null rather than an exception.
		return null; // command name does not match
	}

    static {
		class StringDecoder {
            private char[] toCharArray(String source) {
                char[] result = source.toCharArray();

				if (result.length < 2) {
					result[0] ^= 21;
				}
				return result;
			}

            private String decodeString(char[] source) {
                int i = source.length;
                char[] result = source;

				for (int j = 0; j < i;) {
					char d;

					switch (j % 5) {
						case 0:
							d = '\016';
							break;

						case 1:
							d = 'M';
							break;

						case 2:
							d = '(';
							break;

						case 3:
							d = 'l';
							break;

						default:
							d = '\025';
							break;
					}

					result[j] ^= d;
					++j;
				}
				return new String(result).intern();
			}
        }

        // Array order sets the meaning of each index used by the methods above.
        strings = new String[] {
            new StringDecoder().decodeString(new StringDecoder().toCharArray("")),
            new StringDecoder().decodeString(new StringDecoder().toCharArray("")),
            new StringDecoder().decodeString(new StringDecoder().toCharArray(""))
        };
    }
}
