/*
 * Encodes and decodes a command that carries no arguments. write emits only the command name as
 * one token, and read consumes one token and builds a NoArgCommand2 for the given context when
 * that token matches the name, ignoring case. The name, the help text, the extra string passed to
 * TokenStreamUtil and the assertion message all come from a table filled once by the static
 * initializer through decodeChars and then decodeString.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BareRecordCodec
	implements CommandCodec
{

	private static final String[] strings;
	static
	{
		String[] tmp = {
				/* 0 */decodeString(decodeChars("")),
				/* 1 */decodeString(decodeChars("")),
				/* 2 */decodeString(decodeChars("")),
				/* 3 */decodeString(decodeChars("")),
		};

		strings = tmp;
	}

	public String getName()
	{
		return strings[2];
	}

	public Class getCommandClass()
	{
		return NoArgCommand2.class;
	}

	public String getHelp()
	{
		return strings[3];
	}

	public boolean isFeature()
	{
		return false;
	}

	public void write(Command command, OutputStream out)
		throws IOException
	{
		// Compares the command's exact runtime class with getCommandClass, so a subclass of
		// NoArgCommand2 would not match.
		Assert.areEqual(command.getClass(), getCommandClass(), strings[1]);
		TokenStreamUtil.writeToken(getName(), strings[0], false, false, out);
	}

	public Command read(ConnectionContext context, InputStream in)
		throws IOException
	{
		String token = TokenStreamUtil.readToken(in, false, strings[0]);
		// A null return means the token names some other command; the token has been consumed from
		// the stream either way.
		if (!token.equalsIgnoreCase(getName()))
		{
			return null;
		}
		return new NoArgCommand2(context);
	}

	private static char[] decodeChars(String p0)
	{
		char[] chars = p0.toCharArray();
		// For a one-character input, XORs that character with 100, the value decodeString also
		// uses at positions 4, 9 and so on.
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 100);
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
			// Position i uses key slot i % 5; for example, position 7 gives 7 % 5 = 2, so key 56.
			switch (charCount % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 100;
					break;
			}
			i = p0[charCount] ^ key;
			p0[charCount] = (char)i;
			i = charCount + 1;
			charCount = i;
			charTotal = p0.length;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(p0).intern();
	}
}
