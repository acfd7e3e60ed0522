/*
 * Encodes and decodes a command made of a name and one value. write emits the name token and then
 * the value taken from ValueCommand3. read consumes the name token and, if it matches ignoring
 * case, reads one more token and wraps it in a new ValueCommand3. The name, the help text and the
 * extra string passed to TokenStreamUtil come from a table decoded once in the static initializer.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NamedRecordCodec
	implements CommandCodec
{

	private static final String[] strings;
	static
	{
		String[] tmp = {
				/* 0 */decodeString(decodeChars("")),
				/* 1 */decodeString(decodeChars("")),
				/* 2 */decodeString(decodeChars("")),
		};

		strings = tmp;
	}

	public String getName()
	{
		return strings[2];
	}

	public Class getCommandClass()
	{
		return ValueCommand3.class;
	}

	public String getHelp()
	{
		return strings[1];
	}

	public boolean isFeature()
	{
		return false;
	}

	public void write(Command command, OutputStream out)
		throws IOException
	{
		// The cast throws ClassCastException for any other command type; no class check is made
		// first.
		ValueCommand3 valueCommand = (ValueCommand3)command;
		TokenStreamUtil.writeToken(getName(), strings[0], false, false, out);
		TokenStreamUtil.writeToken(valueCommand.getValue(), strings[0], false, true, out);
	}

	public Command read(ConnectionContext context, InputStream in)
		throws IOException
	{
		String token = TokenStreamUtil.readToken(in, false, strings[0]);
		// A null return means the token names some other command; the token has already been
		// consumed.
		if (!token.equalsIgnoreCase(getName()))
		{
			return null;
		}
		// The value token is read with the second argument true, while the name token passes
		// false.
		String s = TokenStreamUtil.readToken(in, true, strings[0]);
		return new ValueCommand3(context, s);
	}

	private static char[] decodeChars(String p0)
	{
		char[] chars = p0.toCharArray();
		// For a one-character input, XORs that character with 123, the same value decodeString
		// uses at key slot 4.
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 123);
		return chars;
	}

	// XOR each character with a key cycling through five values
	private static String decodeString(char[] p0)
	{
		int charCount = 0;
		int charTotal = p0.length;
		int i = charTotal;
		while (charCount < charTotal)
		{
			int key;
			// Position i uses key slot i % 5; for example, position 5 gives 5 % 5 = 0, so key 26.
			switch (charCount % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 123;
					break;
			}
			i = p0[charCount] ^ key;
			p0[charCount] = (char)i;
			i = charCount + 1;
			charCount = i;
			charTotal = p0.length;
		}
		return new String(p0).intern();
	}
}
