/*
 * Command that holds one path, which Assert.notNull checks at construction. Its name, and the
 * prefix placed before the path in getParametersString, come from a table decoded once in the
 * static initializer. accept passes the command to a TransferEventHandler through handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RemarkCommand
	extends Command
{

	private final String path;
	private static final String[] strings;
	static
	{
		String[] tmp = {
				/* 0 */decodeString(decodeChars("")),
				/* 1 */decodeString(decodeChars("")),
		};

		strings = tmp;
	}

	public RemarkCommand(ConnectionContext context, String path)
	{
		super(context);
		// Only null is rejected here, while DirectoryCommand2 and FileCommand2 use
		// Assert.isValidString.
		Assert.notNull(path);
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		return strings[1];
	}

	public String getParametersString()
	{
		// The parameters are the decoded prefix followed directly by the path, with nothing added
		// between them.
		return strings[0] + path;
	}

	/**
	 * Throws ClassCastException if the handler is not a TransferEventHandler.
	 */
	protected void accept(EventHandler handler)
	{
		((TransferEventHandler)handler).handleEvent(this);
	}

	private static char[] decodeChars(String p0)
	{
		char[] chars = p0.toCharArray();
		// For a one-character input, XORs that character with 35, the same value decodeString uses
		// at key slot 4.
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 35);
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
			// Position i uses key slot i % 5; for example, position 3 gives 3 % 5 = 3, so key 91.
			switch (charCount % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 35;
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
