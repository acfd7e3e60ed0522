/*
 * Picks the first usable Browser from an ordered list. defaultFactory builds a fixed list of
 * platform-specific browsers, then six CommonBrowser command pairs, then LynxBrowser, and create
 * probes them in that order. The static CommonBrowser.toggled flag, which other browser classes
 * also read and write, changes both paths: when set, create stops after the first probe and
 * defaultFactory increments AbstractEvent.breakRequested.
 */
package com.elrorio.util.browser;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collection;

public class CompoundBrowserFactory implements BrowserFactory {

    /**
     * Probe order equals the order of the constructor arguments.
     */
    private final Collection<Browser> browsers;

    /**
     * Thirteen entries are built at class load, each passed through xorChars and then decrypt;
     * indexes 0 to 11 become the command pairs in defaultFactory and index 12 is the failure
     * message.
     */
    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
            };
    public static CompoundBrowserFactory defaultFactory() {
        boolean pre = CommonBrowser.toggled;
         CompoundBrowserFactory f = new CompoundBrowserFactory(
                new DesktopBrowser(),
                new WindowsCmdBrowser(),
                new SunOSBrowser(),
                new MacOpenBrowser(),
                new MacMRJFileUtilsBrowser(),
                new MacNSWorkspaceBrowser(),
                new CommonBrowser(strings[0], strings[5]),
                new CommonBrowser(strings[8], strings[11]),
                new CommonBrowser(strings[1], strings[6]),
                new CommonBrowser(strings[10], strings[7]),
                new CommonBrowser(strings[2], strings[4]),
                new CommonBrowser(strings[9], strings[3]),
                new LynxBrowser()
            
        );
         // Only the shared counter changes here; the returned factory is identical either way.
         if (pre) {
            AbstractEvent.breakRequested++;
         }
         return f;
    }
    
    public CompoundBrowserFactory(Browser... browsers) {
        this.browsers = CollectionTools.list(browsers);
    }

    public Browser create() throws CreationException {
        boolean pre = CommonBrowser.toggled;
         // Earlier entries win even when later ones are also available, and each isAvailable may
         // start processes or load classes, so a full scan can be slow.
         for (Browser b : browsers) {
            if (b.isAvailable()) { return b; }
            // With the flag set only the first browser is probed, and if it is unavailable the
            // loop ends and the exception below is thrown.
            if(pre)break;
        }
         // Also reached for an empty list, since the loop body then never runs.
         throw new CreationException(strings[12]);
    }
    // Decoding helpers for the obfuscated string constants
    private static char[] xorChars(String s) {char[] t = s.toCharArray();
		// A one-character input has its char XORed with 0x61, while inputs of two or more
		// characters are returned as they are.
		if (t.length < 2) {
			t[0] ^= 0x00 ^ '\u0061';
		}
		return t;}
/**
 * XORs each char in place with a key chosen by index mod 5 from 0x3b, 0x5c, 0x48, 0x62 and 0x61;
 * index 7 gives 7 mod 5 = 2 and key 0x48.
 */
private static String decrypt(char[] b) {for (int c = 0, d = b.length; c < d; c++) {
			b[c] = (char) (b[c] ^ (0x00 ^ ((c % 5 == 0) ? 0x3b : (c % 5 == 1) ? 0x5c
					: (c % 5 == 2) ? 0x48 : (c % 5 == 3) ? 0x62 : 0x61)));
		}
		// Interning makes equal results share one String instance.
		return new String(b).intern();}
}
