/*
 * Every write overload calls writeHeader before writing, so in htmlScript mode the first output
 * after construction or after a flush is preceded by one header fragment. flush then appends the
 * closing fragment and resets the flag, so the next write opens a new block. writeFunction,
 * writeObject and writeValue turn Java values into call and object-literal syntax through the same
 * overloads, so they are wrapped too.
 */
package com.elrorio.inet.mft.transport.web.common;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

/**
 * Writer for JavaScript output, optionally wrapped in an HTML script header and footer.
 * The footer is written on flush().
 */
public class JavaScriptWriter extends PrintWriter {

	private boolean htmlScript;
	/**
	 * This is true from the first wrapped write until the next flush, and it is only ever set when
	 * htmlScript is on.
	 */
	private boolean headerWritten;

	private static final String[] fragments = {
		decryptString(stringToChars("")), decryptString(stringToChars("")),
		decryptString(stringToChars("")), decryptString(stringToChars("")),
	};

	public JavaScriptWriter(Writer out) {
		this(out, false);
	}

	public JavaScriptWriter(Writer out, boolean htmlScript) {
		super(out);
		this.htmlScript = htmlScript;
		headerWritten = false;
	}

	@Override
	public void write(char[] buf, int off, int len) {
		writeHeader();
		super.write(buf, off, len);
	}

	@Override
	public void write(char[] buf) {
		writeHeader();
		super.write(buf);
	}

	@Override
	public void flush() {
		// The closing fragment goes through write while headerWritten is still true, so it cannot
		// trigger a new header. The flag is reset before the underlying flush.
		if (htmlScript && headerWritten) {
			write(fragments[3]);
			headerWritten = false;
		}
		super.flush();
	}

	@Override
	public void write(int c) {
		writeHeader();
		super.write(c);
	}

	@Override
	public void write(String s, int off, int len) {
		writeHeader();
		super.write(s, off, len);
	}

	@Override
	public void write(String s) {
		writeHeader();
		super.write(s);
	}

	/**
	 * Keys are written with toString and no quoting, and values go through writeValue, so nested
	 * maps recurse. Commas only separate entries. For example, an ordered map a=1, b=true produces
	 * {a:1,b:true}, and an empty map produces {}.
	 */
	public void writeObject(Map map) {
		write('{');
		for (Iterator<Map.Entry> i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry term = i.next();
			Object value = term.getValue();
			write(term.getKey().toString());
			write(':');
			writeValue(value);
			if (i.hasNext()) {
				write(',');
			}
		}
		write('}');
	}

	public void writeFunction(String name) {
		writeFunction(name, new Object[0]);
	}

	/**
	 * A null args array is treated like an empty one, and the comma only goes between arguments.
	 */
	public void writeFunction(String name, Object ... args) {
		write(name);
		write('(');
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				writeValue(args[i]);
				if (i < args.length - 1) {
					write(',');
				}
			}
		}
		write(fragments[1]);
	}

	/**
	 * Maps, Numbers and Booleans are checked in that order, and any other value goes through
	 * toString, so a null value throws NullPointerException there.
	 */
	private void writeValue(Object value) {
		if (value instanceof Map) {
			writeObject((Map) value);
		} else if (value instanceof Number) {
			write(value.toString());
		} else if (value instanceof Boolean) {
			write(Boolean.toString((Boolean) value));
		} else {
			write("");
			write(escapeQuotes(value.toString()));
			write("");
		}
	}

	private void writeHeader() {
		if (!headerWritten && htmlScript) {
			// The flag is set before the header is written because write(String) calls writeHeader
			// again, and that nested call must see true to avoid recursing.
			headerWritten = true;
			write(fragments[2]);
		}
	}

	private String escapeQuotes(String value) {
		return value.replaceAll("", fragments[0]);
	}


	private static char[] stringToChars(String str){
		char[] key = str.toCharArray();
		if(key.length < 2){
			key[0] = (char)(key[0] ^ (char)125);
		}
		return key;
	}

	private static String decryptString(char[] k)
	{

		for(int i = 0, m = k.length; i < m; i++)
		{
			int key = 0;
			switch(i%5){
				case 0:
					key = (int)'h';
					break;
				case 1:
					key = (int)'K';
					break;
				case 2:
					key = (int)'%';
					break;
				case 3:
					key = (int)'~';
					break;
				default:
					key = (int)'}';
					break;
			}
			k[i] = (char)(k[i] ^ key);
		}
		return new String(k).intern();
	}

}
