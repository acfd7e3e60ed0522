/*
 * Opens URLs with a fixed browse pattern and decides availability purely by a system property
 * prefix match, never running a verification command.
 */
package com.elrorio.util.browser;

public class SunOSBrowser extends CommonBrowser {

    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public SunOSBrowser() {
        // The single-space verification command is never run, since isAvailable is overridden
        // below.
        super(" ", strings[2]);
    }

    @Override
    public boolean isAvailable() {
        // Index 1 names the property and index 0 is the required prefix.
        return System.getProperty(strings[1]).startsWith(strings[0]);
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u0010';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x32 : (c % 5 == 1) ? 0x1a
					: (c % 5 == 2) ? 0x57 : (c % 5 == 3) ? 0x21 : 0x10)));
		}
		return new String(b).intern();}
}
