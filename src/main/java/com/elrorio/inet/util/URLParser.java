/*
 * Splits a URL string into protocol, user part, host, port, path, file name, query and fragment,
 * held in package-visible fields and read back through getters. parse clears every field first, so
 * one instance can be reused, and the constructor simply calls it. When no explicit port is given,
 * the port comes from the static protocols table, keyed by the lower-cased protocol, or is -1. Any
 * failure during the scan becomes a MalformedURLException.
 */
package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

public class URLParser {
	String whole = null;
	String server = null;
	int port = -1;
	String path = null;
	String file = null;
	String authority = null;
	String protocol = null;
	String query = null;
	String reference = null;
	/**
	 * Maps protocol names to default port numbers kept as strings; it is public and mutable, so
	 * entries added elsewhere affect every later parse.
	 */
	public static java.util.Properties protocols = new java.util.Properties();
	static {
		protocols.put(decode(toChars("")), decode(toChars("")));
		protocols.put(decode(toChars("")), decode(toChars("")));
		protocols.put(decode(toChars("")), decode(toChars("")));
		protocols.put(decode(toChars("")), decode(toChars("")));
	}
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	public URLParser(String URL) throws MalformedURLException {
		parse(URL);
	}

	public void parse(String URL) throws MalformedURLException {
		whole = null;
		server = null;
		port = -1;
		path = null;
		file = null;
		authority = null;
		protocol = null;
		query = null;
		reference = null;
		int indexProtocol = -1;
		int indexServer = -1;
		int indexQuery = -1;
		int indexAuthority = -1;
		String urlCopy = null;
		String urlWithoutProtocol = null;
		String portString = null;
		boolean setRoot = false;
		try {
			whole = new String(URL);
			urlCopy = new String(URL);
			// Protocol ends at the first table separator; the rest starts one character after it.
			indexProtocol = urlCopy.indexOf(strings[12]);
			if (indexProtocol == -1) {
				throw new MalformedURLException(strings[10]);
			}
			protocol = urlCopy.substring(0, indexProtocol).toLowerCase();
			urlWithoutProtocol = urlCopy.substring(indexProtocol + 1);
			while (urlWithoutProtocol.startsWith("")) {
				urlWithoutProtocol = urlWithoutProtocol.substring(1);
			}
			// A separator at position 0 or absent sets setRoot, meaning the whole remainder is
			// taken as the server part and no path follows.
			indexServer = urlWithoutProtocol.indexOf("");
			server = new String(urlWithoutProtocol);
			if (indexServer > 0) {
				server = urlWithoutProtocol.substring(0, indexServer);
				urlWithoutProtocol = urlWithoutProtocol.substring(indexServer);
			} else {
				setRoot = true;
			}
			// Everything before the last separator in the server part becomes the authority;
			// without one, authority stays null.
			indexAuthority = server.lastIndexOf("");
			if (indexAuthority > 0) {
				authority = server.substring(0, indexAuthority);
				server = server.substring(indexAuthority + 1);
			}
			// '\072' is a colon: text after it must parse as an int, so "example.org:8080" gives
			// host "example.org" and port 8080, while a non-numeric port is reported as malformed.
			indexServer = server.indexOf('\072');
			if (indexServer > -1) {
				this.server = server.substring(0, indexServer);
				portString = server.substring(indexServer + 1);
				port = Integer.parseInt(portString);
			} else {
				this.server = server;
				String testport = (String) protocols.get(protocol);
				if (testport != null) {
					port = Integer.parseInt(testport);
				} else {
					port = -1;
				}
			}
			// Root case returns early with an empty path and leaves file, query and reference
			// null.
			if (setRoot) {
				path = new String("");
				return;
			}
			// The '#' fragment is cut before the '?' query, so a question mark inside a fragment
			// stays in reference; "/a/b.html?x=1#top" yields reference "top", then query "x=1".
			indexQuery = urlWithoutProtocol.indexOf('\043');
			if (indexQuery > -1) {
				reference = urlWithoutProtocol.substring(indexQuery + 1);
				urlWithoutProtocol = urlWithoutProtocol.substring(0,
						indexQuery);
			}
			indexQuery = urlWithoutProtocol.indexOf('\077');
			if (indexQuery > -1) {
				query = urlWithoutProtocol.substring(indexQuery + 1);
				urlWithoutProtocol = urlWithoutProtocol.substring(0,
						indexQuery);
			}
			// Path keeps the full remaining text including the file name; file is the text after
			// the last '/' and stays null when the path ends in a slash or has none.
			int slashIndex = urlWithoutProtocol.lastIndexOf('\057');
			if (slashIndex == 0) {
				path = new String(urlWithoutProtocol);
				String f = urlWithoutProtocol.substring(slashIndex + 1);
				if (f.length() > 0) {
					file = new String(f);
				}
			} else if (slashIndex != -1) {
				path = new String(urlWithoutProtocol);
				String f = urlWithoutProtocol.substring(slashIndex + 1);
				if (f.length() > 0) {
					file = new String(f);
				}
			} else {
				path = new String(urlWithoutProtocol);
			}
		} catch (Exception e) {
			// The original exception is replaced by a fixed table message, so the cause is not
			// carried along.
			throw new MalformedURLException(strings[11]);
		}
		return;
	}

	/**
	 * Prints every parsed field with a table label between two separator lines.
	 */
	private static void debug(URLParser u) {
		System.out.println(strings[1]);
		System.out.println(strings[8] + u.getURLString());
		System.out.println(strings[5] + u.getProtocol());
		System.out.println(strings[3] + u.getHost());
		System.out.println(strings[2] + u.getPort());
		System.out.println(strings[7] + u.getAuthority());
		System.out.println(strings[0] + u.getPath());
		System.out.println(strings[6] + u.getFile());
		System.out.println(strings[9] + u.getQuery());
		System.out.println(strings[4] + u.getReference());
		System.out.println(strings[1]);
	}

	public String getHost() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public String getFile() {
		return file;
	}

	public String getAuthority() {
		return authority;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getQuery() {
		return query;
	}

	public String getReference() {
		return reference;
	}

	public String getURLString() {
		return whole;
	}
	private static char[] toChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= (char ) 121;
		}
		return chars;
	}
	/**
	 * Same per-index five-key XOR as in TimedSocket but with its own keys; the array is changed in
	 * place and the result interned.
	 */
	private static String decode(char[] chars) {
		String s = null;
		char m = (char) 0;
		int length = chars.length;
		for (int i=0; i < length; i++){
			switch (i % 5){
				case 0 : m = (char) 0x31; break;
				case 1 : m = (char) 0x17; break;
				case 2 : m = (char) 0x25; break;
				case 3 : m = (char) 0x11; break;
				default : m = (char) 0x79; break;
			}
			chars[i] ^= m;
		}
		s = new String(chars);
		return s.intern();
	}



}
