/*
 * Opens URLs through a workspace class resolved by reflection, first through normal class loading
 * and then from a fixed file-system location. isAvailable requires a system property prefix match
 * and a successful class load; display fetches a shared instance through a static method and
 * passes it the URL. display also reads and may flip the shared CommonBrowser.toggled flag.
 */
package com.elrorio.util.browser;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class MacNSWorkspaceBrowser implements Browser {

    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };

    public boolean isAvailable() {
        if (!System.getProperty(strings[1]).startsWith(strings[0])) { return false; }
        try {
            loadNSWorkspaceClass();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void display(URL url) throws BrowserException {

    // The flag is captured on entry, and its captured value is what gets inverted below.
    boolean pre = CommonBrowser.toggled;
        try {

            Class<?> nsClass = loadNSWorkspaceClass();
            Object workspace = MethodInvoker.invoke(nsClass, strings[2]);
            Class<?>[] types = new Class[]{ URL.class };
            MethodInvoker.invoke(workspace, strings[3], types, new Object[]{ url });

        } catch (Exception e) {
            throw new BrowserException(e);
        }
        // Reached only when both reflective calls succeed; a nonzero breakRequested sets the flag
        // to the opposite of its entry value, which alters later CompoundBrowserFactory.create and
        // defaultFactory calls.
        if (AbstractEvent.breakRequested != 0) {
            CommonBrowser.toggled = !pre;
        }
    }

    private Class<?> loadNSWorkspaceClass() throws Exception {
        try {
            // The one-argument Class.forName uses the loader of this class.
            return Class.forName(strings[5]);

        } catch (Exception e) {
            // The fallback builds a new URLClassLoader over the path in strings[4] on each call,
            // with the system class loader as parent, so separate calls may yield distinct Class
            // objects.
            ClassLoader classLoader = new URLClassLoader(new URL[]{ new File(strings[4]).toURI().toURL() });
            return Class.forName(strings[5], true, classLoader);
        }
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u004b';
		}
		return t;}
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			// Keys by index mod 5 are 0x7c, 0x35, 0x1, 0x6a and 0x4b.
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x7c : (c % 5 == 1) ? 0x35
					: (c % 5 == 2) ? 0x1 : (c % 5 == 3) ? 0x6a : 0x4b)));
		}
		return new String(b).intern();}
}
