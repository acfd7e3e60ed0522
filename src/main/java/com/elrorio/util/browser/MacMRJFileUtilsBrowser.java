/*
 * Treats a browser as available when a system property starts with a given prefix and a named
 * class can be loaded, then opens URLs by reflectively calling a static method of that class with
 * the URL string.
 */
package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser implements Browser {

    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public boolean isAvailable() {
        // The property test runs first, so the class load is only attempted when the prefix
        // matches.
        if (!System.getProperty(strings[0]).startsWith(strings[2])) { return false; }
        try {
            Class.forName(strings[1]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void display(URL url) throws BrowserException {
        try {
            Class<?> cls = Class.forName(strings[1]);
            Class<?>[] types = new Class[]{ String.class };
            // Parameter types are given explicitly as one String, so the reflective lookup targets
            // that single-argument signature.
            MethodInvoker.invoke(cls, strings[3], types, new Object[]{ url.toString() });
        } catch (Exception e) {
            throw new BrowserException(e);
        }
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u007d';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			// Keys by index mod 5 are 0x6, 0x6a, 0x47, 0x76 and 0x7d.
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x6 : (c % 5 == 1) ? 0x6a
					: (c % 5 == 2) ? 0x47 : (c % 5 == 3) ? 0x76 : 0x7d)));
		}
		return new String(b).intern();}
}
