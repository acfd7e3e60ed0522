/*
 * Renders each list entry as plain text looked up in the owning TriggerInputDialog's resources,
 * keyed by the entry's class rather than its toString, with any icon removed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class DomainCellRenderer extends DefaultListCellRenderer {
    final TriggerInputDialog dialog;
    /**
     * Decoded once at class load and put in front of every lookup key.
     */
    private static final String keyPrefix = decodeString(xorChars(""));

    DomainCellRenderer(TriggerInputDialog _dialog) {
        super();
        dialog = _dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass sets colours, font and border for selection and focus; only the icon and
        // text are replaced afterwards.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        // Every entry of one class gets the same label; an entry of class DirectoryRedirection is
        // looked up as keyPrefix + "DirectoryRedirection".
        label.setText(dialog.resources.getString(keyPrefix + value.getClass().getSimpleName()));
        return label;
    }

    private static char[] xorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 11;
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character with 26, 87, 14, 16 or 11, chosen by its index modulo 5; index 6
        // gives 6 % 5 = 1 and key 87.
        for (int index = 0, length = chars.length; length > index; index++)
            switch (index % 5) {
                case 0:
                    chars[index] ^= 26;
                    break;

                case 1:
                    chars[index] ^= 87;
                    break;

                case 2:
                    chars[index] ^= 14;
                    break;

                case 3:
                    chars[index] ^= 16;
                    break;

                default:
                    chars[index] ^= 11;
                    break;
            }

        return new String(chars).intern();
    }
}
