/*
 * Defines a tab container that groups the given TabItems under one icon and label. The icon and
 * two strings are set up once when the class loads. getName returns one string as it is, while
 * getText looks the other up through the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ComplianceTab extends TabbedPanel {

    /**
     * Loaded once from a class resource at class load, before any constructor passes it to super.
     */
    private static final Icon icon = new ImageIcon(ComplianceTab.class.getResource((decodeXor(toXorChars("")))), "");
    private static final String[] resourceKeys = {decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    /**
     * The icon goes to the superclass first; initialize() runs before the items are handed to
     * addTabs.
     */
    public ComplianceTab(TabItem ... items) {
        super(icon);

        initialize();
        addTabs(items);
    }

    /**
     * The key itself is returned without a resource lookup, unlike getText.
     */
    public String getName() {
        return resourceKeys[0];
    }

    public String getText() {
        return resources.getString(resourceKeys[1]);
    }

    // First step of restoring an obfuscated string: single characters get an extra XOR
    private static char[] toXorChars(String s) {
        // The input string is not changed, because toCharArray returns a new array.
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x47);
        }
        return chars;
    }

    // XORs each character with a rotating five-value key
    private static String decodeXor(char[] chars) {
        int i = 0, len = chars.length;
        // Changes the caller's array in place.
        char[] cars = chars;
        while (len > i) {
            char c = cars[i];
            cars[i ] = ( char ) (int) (( int ) c ^(( int ) ((i % 5 ) == 0 ? '/' : i % 5 == 1
                    ? '*'
                    : i % 5 == 2 ? 'O' : i % 5 == 3 ? '`' : 'G')));
            i++;
            len = cars.length;
        }
        // Interned so equal results share one instance.
        return new String(cars).intern();
    }
}
