/*
 * Renders entries of the owner selection dialog's list as localized text. Each value is appended
 * to a key prefix built once at class load, and the result is looked up in the owner's resources.
 * The default icon is cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class LookupCellRenderer extends DefaultListCellRenderer {

    final ItemSelectionDialog owner;
    private static final String KEY_PREFIX = decode(toChars(""));

    LookupCellRenderer(ItemSelectionDialog owner) {
        super();
        this.owner = owner;
    }

    // Shows each value as the resource text stored under the prefixed key.
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass still applies the selection colours, focus border and font; only the icon
        // and text are replaced afterwards.
        JLabel jLabel = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        jLabel.setIcon(null);
        // String concatenation converts the value, so a null value produces the prefix followed by
        // "null" as the key.
        jLabel.setText(owner.resources.getString(LookupCellRenderer.KEY_PREFIX + value));

        return jLabel;
    }

    private static char[] toChars(String s) {
        // A one-character string is XORed with 53, the key decode uses at every fifth position.
        // Longer strings are returned as they are.
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 53);
        }

        return chars;
    }

    // Removes the XOR mask from the stored string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] target = source;
            int j = i;
            char current = target[j];
            int key;

            // The key cycle is 65, 98, 9, 111 and 53, so the character at position 7 uses 9.
            switch(i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 53;
                    break;
            }

            // Masks in place; applying the same cycle twice gives back the input.
            target[j] = (char)(current ^ key);
        }

        return (new String(source)).intern();
    }
}
