/*
 * Runs a fixed command pair like CommonBrowser, but only on systems whose named system property
 * starts with a given prefix.
 */
package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser {

    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public MacOpenBrowser() {
        // Index 1 is passed as the verification command and index 0 as the browse pattern.
        super(strings[1], strings[0]);
    }

    @Override
    public boolean isAvailable() {
        // The prefix check runs first, so the verification process is only started on matching
        // systems.
        return System.getProperty(strings[2]).startsWith(strings[3]) && super.isAvailable();
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u0067';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x37 : (c % 5 == 1) ? 0x6d
					: (c % 5 == 2) ? 0x6c : (c % 5 == 3) ? 0x5 : 0x67)));
		}
		return new String(b).intern();}
}
