/*
 * Menu entry for the searching settings, built as a TabbedPanel that hosts the given tabs under a
 * shared icon. The icon is loaded once from a class resource in the static initializer and passed
 * to the superclass before initialize runs and the tabs are added. getName returns a constant from
 * a two-entry string table, while getText uses the other entry as a key into resources, which this
 * class does not declare.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SearchingMenuItem extends TabbedPanel {

    /**
     * Loaded once per class, so every instance shares the same Icon object.
     */
    private static final Icon icon24;

    static {
        icon24 = new ImageIcon(SearchingMenuItem.class.getResource(decodeXor(toXorChars(""))), "");
    }

    public SearchingMenuItem(TabItem... tabs) {
        super(icon24);
        initialize();
        addTabs(tabs);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    // decodes the XOR-encoded string constants
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5: index 7 gives 7 % 5 = 2
     * and key 57. Combined with the one-character step above, a lone character ends up XORed with
     * 87 ^ 24 = 79. The result is interned.
     */
    private static String decodeXor(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Entry 0 is a resource key and entry 1 is returned as the name directly; swapping them
     * changes both getName and getText.
     */
    private static final String strings[] = {
            decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };
}
