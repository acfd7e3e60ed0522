/*
 * Opens URLs with a fixed browse pattern and decides availability only by a system property prefix
 * match, without starting any process.
 */
package com.elrorio.util.browser;

public class WindowsDllBrowser extends CommonBrowser {

    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public WindowsDllBrowser() {
        // The single-space verification command is never run, because isAvailable is overridden
        // below.
        super(" ", strings[0]);
    }

    @Override
    public boolean isAvailable() {
        // Index 1 names the property and index 2 is the required prefix.
        return System.getProperty(strings[1]).startsWith(strings[2]);
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u0051';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0xf : (c % 5 == 1) ? 0x7a
					: (c % 5 == 2) ? 0x7e : (c % 5 == 3) ? 0x39 : 0x51)));
		}
		return new String(b).intern();}
}
