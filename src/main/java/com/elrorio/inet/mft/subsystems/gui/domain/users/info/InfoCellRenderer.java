/*
 * Shows list entries as text from the enclosing UserInfoPanel2's resources, chosen by each entry's
 * class, with the icon cleared so only the looked-up name appears.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class InfoCellRenderer extends DefaultListCellRenderer {
    final UserInfoPanel2 outer;
    /**
     * Decoded once when the class loads and shared by every lookup this renderer makes.
     */
    private static final String keyPrefix = decodeString(xorChars(""));

    InfoCellRenderer(UserInfoPanel2 panel) {
        super();
        outer = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        // The key joins keyPrefix and the simple class name, so two entries of the same class
        // always show the same text.
        label.setText(outer.resources.getString(keyPrefix + value.getClass().getSimpleName()));
        return label;
    }

    private static char[] xorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 3;
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Keys 42, 107, 97, 89 and 3 repeat every five characters; index 9 gives 9 % 5 = 4, which
        // is the default branch and key 3.
        for (int index = 0, length = chars.length; length > index; index++)
            switch (index % 5) {
                case 0:
                    chars[index] ^= 42;
                    break;

                case 1:
                    chars[index] ^= 107;
                    break;

                case 2:
                    chars[index] ^= 97;
                    break;

                case 3:
                    chars[index] ^= 89;
                    break;

                default:
                    chars[index] ^= 3;
                    break;
            }

        return new String(chars).intern();
    }
}
