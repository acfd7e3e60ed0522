/*
 * Settings tab panel for connections, built with a fixed icon. Its name and a display text are
 * looked up by key. The tabs given to the constructor are added only after initialize runs.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ConnectionsMenuItem extends TabbedPanel {

    private final static Icon icon;

    public ConnectionsMenuItem(TabItem... tabs) {
        super(icon);
        initialize();
        addTabs(tabs);
    }

    public String getName() {
        return strings[0];
    }

    public String getText() {
        return resources.getString(strings[1]);
    }

    static {
        icon = new ImageIcon(ConnectionsMenuItem.class.getResource(decodeXor(toXorChars(""))), "");
    }

    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '2';
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeXor(char[] data) {
        char[] chars = data;
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each char is XORed in place with one of five constants chosen by its index modulo 5;
            // the result is interned.
            chars[i] ^= switch (i % 5) {
                case 0 -> '\023';
                case 1 -> '\027';
                case 2 -> '%';
                case 3 -> 'H';
                default -> '2';
            };
        }
        return new String(chars).intern();
    }

}
