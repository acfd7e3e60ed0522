/*
 * Defines a TabbedPanel with a fixed icon that holds the given TabItems as its sub-tabs. The icon
 * path, the name and the resource key for the visible text are decoded from strings at class load
 * by two private helpers. The constructor passes the icon to the superclass, then calls initialize
 * and then addTabs, in that order.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AuthenticationTab extends TabbedPanel {

    /**
     * Set once in the static block from a class-path resource, with an empty description.
     */
    private static final Icon tabIcon;

    /**
     * Slot 0 is the resource key used by getText, and slot 1 is the name returned directly.
     */
    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    static {
        tabIcon = new ImageIcon(AuthenticationTab.class
                .getResource(decodeXor(toXorChars(""))),
                "");
    }

    public AuthenticationTab(TabItem... tabItems) {
        // The icon can be passed to super only because it is static and already loaded before any
        // constructor runs.
        super(tabIcon);
        initialize();
        addTabs(tabItems);
    }

    public String getName() {
        return strings[1];
    }

    public String getText() {
        // Uses the resources field inherited from TabbedPanel.
        return resources.getString(strings[0]);
    }

    private static char[] toXorChars(String paramValue) {
        char[] paramChars = paramValue.toCharArray();
        // Flips the first char with 58 only when the input has fewer than two chars.
        if(paramChars.length < 2) {
            paramChars[0] ^= 58;
        }
        return paramChars;
    }

    // Decodes an XOR-obfuscated string with a five-byte rolling key.
    private static String decodeXor(char[] paramArray) {
        char[] charValues = paramArray;
        int charCount = charValues.length;

        // In place: char i is XORed with the key picked by i % 5 (48, 57, 126, 112, 58), for
        // example index 5 uses 48 again.
        for (int index = 0; charCount > index; index++) {
            char value = charValues[index];
            int xorKey;
            switch(index % 5) {
                case 0:
                    xorKey = 48;
                    break;
                case 1:
                    xorKey = 57;
                    break;
                case 2:
                    xorKey = 126;
                    break;
                case 3:
                    xorKey = 112;
                    break;
                default:
                    xorKey = 58;
                    break;
            }

            charValues[index] = (char)(value ^ xorKey);
        }

        return (new String(charValues)).intern();
    }
}
