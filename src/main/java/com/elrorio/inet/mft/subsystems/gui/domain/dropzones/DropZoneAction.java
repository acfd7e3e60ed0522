/*
 * Builds a tabbed panel for drop-zone actions: the superclass gets a class-path icon, then the
 * panel is set up and the given tabs are added. Its name is a fixed constant, and its display text
 * is looked up in resources under a second constant key; every constant is produced at class load
 * by passing its literal through toChars and then decode.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DropZoneAction extends TabbedPanel {

    /**
     * The image path is resolved against this class's location on the class path once per class
     * load, and the icon is shared by every instance.
     */
    private static final Icon icon8 = new ImageIcon(DropZoneAction.class.getResource(decode(toChars(""))), "");

    public DropZoneAction(TabItem... tabItems) {
        super(icon8);
        initialize();
        addTabs(tabItems);
    }

    public String getName() {
        return strings[0];
    }

    public String getText() {
        return resources.getString(strings[1]);
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

    static private char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only input shorter than two characters is changed here, with its first character XORed
        // by 74 before decode applies its own mask; longer input passes through as is.
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 74);
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    static private String decode(char[] s) {
        int value;
        char[] chars = s;
        int length = chars.length;
        // The mask repeats every five characters, so index 7 (7 mod 5 = 2) is XORed with 58.
        for (int index = 0; length > index; index++) {
            value = chars[index] ^
                    ((index % 5 == 0) ? 117 : (index % 5 == 1) ? 51 :
                            (index % 5 == 2) ? 58 : (index % 5 == 3) ? 47 : 74);
            chars[index] = (char) value;
        }
        return new String(chars).intern();
    }
}
