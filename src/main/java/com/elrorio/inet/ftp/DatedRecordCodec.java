/*
 * Encodes and decodes a command that carries a modification time and a file name. write emits
 * three tokens in order: the name, the time formatted by ModifiedTimeCommand, and the file name.
 * read consumes them in the same order and parses the time with one date pattern, then with a
 * second if the first fails. Unlike the other codecs in this package, isFeature returns true.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatedRecordCodec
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
				/* 4 */decodeString(decodeChars(""))
		};

		strings = tmp;
	}

	public String getName()
	{
		return strings[3];
	}

	public Class getCommandClass()
	{
		return ModifiedTimeCommand.class;
	}

	public String getHelp()
	{
		return strings[4];
	}

	public boolean isFeature()
	{
		return true;
	}

	public void write(Command command, OutputStream out)
		throws IOException
	{
		// The cast throws ClassCastException for any other command type; no class check is made
		// first.
		ModifiedTimeCommand modifiedTimeCommand = (ModifiedTimeCommand)command;
		TokenStreamUtil.writeToken(getName(), strings[2], false, false, out);
		TokenStreamUtil.writeToken(modifiedTimeCommand.formatModifiedTime(), strings[2], false, true, out);
		TokenStreamUtil.writeToken(modifiedTimeCommand.getFileName(), strings[2], false, true, out);
	}

	public Command read(ConnectionContext context, InputStream in)
		throws IOException
	{
		String token = TokenStreamUtil.readToken(in, false, strings[2]);
		if (!token.equalsIgnoreCase(getName()))
		{
			return null;
		}
		// If neither pattern matches, parseDate returns null and the command is built with a null
		// time.
		Date modifiedTime = parseDate(TokenStreamUtil.readToken(in, false, strings[2]));
		// The file name is read with the second argument true, while the name and time tokens pass
		// false.
		String fileName = TokenStreamUtil.readToken(in, true, strings[2]);
		return new ModifiedTimeCommand(context, modifiedTime, fileName);
	}

	private Date parseDate(String text)
		throws IOException
	{
		try
		{
			// A new SimpleDateFormat is created on every call because that class is not
			// thread-safe, so no instance is shared.
			SimpleDateFormat sdf = new SimpleDateFormat(strings[1]);
			return sdf.parse(text);
		}
		catch (ParseException ex)
		{
			try
			{
				// Fallback pattern, tried only after the first one throws ParseException.
				SimpleDateFormat sdf = new SimpleDateFormat(strings[0]);
				return sdf.parse(text);
			}
			catch (ParseException ex2)
			{
				// Text that fits neither pattern yields null rather than an IOException.
				return null;
			}
		}
	}

	private static char[] decodeChars(String p0)
	{
		char[] chars = p0.toCharArray();
		// For a one-character input, XORs that character with 109, the same value decodeString
		// uses at key slot 4.
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 109);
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
			// Position i uses key slot i % 5; for example, position 6 gives 6 % 5 = 1, so key 52.
			switch (charCount % 5)
			{
				case 0:
					key = 4;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 109;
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
