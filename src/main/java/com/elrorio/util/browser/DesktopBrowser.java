/*
 * Opens URLs through a desktop integration class found by reflection, so nothing here depends on
 * that class at compile time. isAvailable loads the class, calls a static support check, obtains
 * an instance and asks it whether an enum action is supported; display obtains the instance again
 * and hands it the URL as a URI. All class and member names come from the strings array.
 */
package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser implements Browser {

    /**
     * Index 1 names the class, 6 the action enum type, 3 the enum constant, and 0, 2, 4 and 5 the
     * methods called below.
     */
    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public boolean isAvailable() {
        try {

            Class<?> cls = Class.forName(strings[1]);
            boolean supported = (Boolean) MethodInvoker.invoke(cls, strings[5]);
            // Returns before fetching the instance when the static check reports no support.
            if (!supported) { return false; }

            Object desktop = MethodInvoker.invoke(cls, strings[0]);

            Class actionCls = Class.forName(strings[6]);
            // A raw Class is used because the enum type is only known at run time; an unknown
            // constant name throws, which yields false.
            Object action = Enum.valueOf(actionCls, strings[3]);
            return (Boolean) MethodInvoker.invoke(desktop, strings[4], action);

        } catch (Exception e) {
            // A missing class, missing method or failed cast all mean unavailable.
            return false;
        }
    }

    public void display(URL url) throws BrowserException {
        try {
            Class<?> cls = Class.forName(strings[1]);
            Object target = MethodInvoker.invoke(cls, strings[0]);
            // toURI throws URISyntaxException for URLs that are not valid URIs, and that is
            // wrapped like any other failure.
            MethodInvoker.invoke(target, strings[2], url.toURI());
        } catch (Exception e) {
            throw new BrowserException(e);
        }
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u0075';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x2f : (c % 5 == 1) ? 0x69
					: (c % 5 == 2) ? 0x55 : (c % 5 == 3) ? 0x2e : 0x75)));
		}
		return new String(b).intern();}
}
