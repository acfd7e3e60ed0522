/*
 * Converts between an EncodedText address and port and comma-separated decimal text of six
 * numbers: the address bytes, then the port's high byte and low byte. For a four-byte address and
 * a port within 0 to 65535, format and parse are inverses.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class AddressCodec {
	private static final int IP_BYTES = 4;
	private static final int PORT_BYTES = IP_BYTES + 2;

	private static final String SEPARATOR = ","; //$NON-NLS-1$
	private static final String LENGTH_ERROR = xorDecode(toXorChars("")); //$NON-NLS-1$   

	public static String format(EncodedText text) {
		byte[] address = text.getAddress();
		int port = text.getPort();
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < address.length; i++) {
			int b = address[i] & 0xFF;
			buf.append(b);
			buf.append(SEPARATOR);
		}
		buf.append((port >> 8) & 0xFF);
		buf.append(SEPARATOR);
		buf.append(port & 0xFF);
		return buf.toString();
	}

	public static EncodedText parse(String text) {
		String[] tokens = StringTools.split(text, SEPARATOR, false);
		Assert.areEqual(tokens.length, PORT_BYTES, LENGTH_ERROR);
		byte[] address = new byte[IP_BYTES];
		for(int i = 0; i < address.length; i++) {
			address[i] = (byte)Integer.parseInt(tokens[i]);
		}
		int p1 = Integer.parseInt(tokens[PORT_BYTES - 2]);
		int p2 = Integer.parseInt(tokens[PORT_BYTES - 1]);
		int port = (p1 << 8) | p2;
		return new EncodedText(address, port);
	}

	private AddressCodec() {
	}


	private static char[] toXorChars(String s) {
	  char[] chars = s.toCharArray();
	  if (chars.length < 2) chars[0] ^= 0x14;
	  return chars;
	}

	/**
	 * Each char is XORed in place with one of five masks chosen by its index modulo 5, so the
	 * passed array is changed, and the interned result is returned.
	 */
	private static String xorDecode(char[] encChars) {
	  for(int i=0, len=encChars.length; i<len; i++) {
	      int mask;
	      switch(i % 5) {
	        case 0: mask = 0x5E; break;
	        case 1: mask = 0x4F; break;
	        case 2: mask = 0x66; break;
	        case 3: mask = 0x68; break;
	        default: mask = 0x14;
	      }
	      encChars[i] ^= mask;
	  }
	  return new String(encChars).intern();
	}
}
