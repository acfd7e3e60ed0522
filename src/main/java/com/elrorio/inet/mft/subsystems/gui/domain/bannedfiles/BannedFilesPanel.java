/*
 * A TabbedPanel that shows a fixed icon and the TabItems given to its constructor. Its name comes
 * from the static keys table, and its display text comes from the inherited resources bundle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BannedFilesPanel extends TabbedPanel {

    /**
     * Loaded once per class from a class-path resource and shared by every instance.
     */
    private static final Icon icon = new ImageIcon(BannedFilesPanel.class.getResource(decode(decodeChars(""))), "");

    public BannedFilesPanel(TabItem... items) {

        // The icon must go to the superclass first; initialize then runs before the tabs are
        // added.
        super(icon);

        initialize();

        addTabs(items);
    }

    public String getName() {
        return keys[1];
    }

    public String getText() {
        return resources.getString(keys[0]);
    }
    /**
     * Returns the characters of s; a one-character input is also XORed with 1.
     */
    private static char[] decodeChars(String s) {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 1;
        return carr;
    }

    /**
     * XORs each character with a value picked by index mod 5 (58, 92, 99, 116, 1 for remainders 0
     * to 4).
     */
    private static String decode(char[] carr) {

        for (int i = 0, length = carr.length; i < length; ++i) {
            carr[i] = (char) (carr[i] ^ (
                    i % 5 == 3 ? 116 :
                            i % 5 == 4 ? 1 :
                                    i % 5 == 0 ? 58 :
                                            i % 5 == 2 ? 99 :
                                                    92
            ));
        }
        return new String(carr).intern();
    }
    private static final String[] keys = {decode(decodeChars("")),
            decode(decodeChars(""))};
}
