/*
 * Tab panel for the manager service settings, shown with an icon loaded from a class resource and
 * holding whatever tab items it is given. Its name and display text come from string constants
 * restored by xorDecode when the class loads. The text is looked up in the inherited resources.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ManagerServiceMenuItem extends TabbedPanel {

    private static final Icon icon = new ImageIcon(ManagerServiceMenuItem.class.getResource(xorDecode(toXorChars(""))), "");

    private static final String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ManagerServiceMenuItem(TabItem... tabItems) {
        super(icon);
        initialize();
        addTabs(tabItems);
    }

    public String getName() {
        return encodedStrings[0];
    }

    public String getText() {
        return resources.getString(encodedStrings[1]);
    }

    /**
     * Turns a constant into a char array for xorDecode; a one-character value first gets its only
     * char XORed with the same key xorDecode applies at position 4.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'H';
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            // The key repeats every five characters, so position 7 uses the same key as position 2
            // (7 % 5 = 2).
            chars[index] ^= switch (index % 5) {
                case 0 -> 'j';
                case 1 -> 'g';
                case 2 -> 'h';
                case 3 -> '\'';
                default -> 'H';
            };
        }

        // Interning makes every restored constant share the JVM's canonical String instance.
        return new String(chars).intern();
    }
}
