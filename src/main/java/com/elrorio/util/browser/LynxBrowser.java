/*
 * Runs a fixed command pair like CommonBrowser, but also requires a second check command to exit
 * with status zero before it reports itself available.
 */
package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser {

    /**
     * Index 0 is the verification command, 1 the browse pattern and 2 the extra check.
     */
    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public LynxBrowser() {
        super(strings[0], strings[1]);
    }

    @Override
    public boolean isAvailable() {
        try {
            // Short-circuit evaluation starts the extra process only when the inherited check
            // passes, and an exception from exec or waitFor yields false.
            return super.isAvailable() && (Runtime.getRuntime().exec(strings[2]).waitFor() == 0);
        } catch (Exception e) {
            return false;
        }
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u0043';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			// Keys by index mod 5 are 0x54, 0x14, 0x3c, 0x1c and 0x43.
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x54 : (c % 5 == 1) ? 0x14
					: (c % 5 == 2) ? 0x3c : (c % 5 == 3) ? 0x1c : 0x43)));
		}
		return new String(b).intern();}
}
