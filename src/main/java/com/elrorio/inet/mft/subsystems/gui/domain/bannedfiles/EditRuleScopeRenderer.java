/*
 * Renders each ScopeOption entry of the EditRuleDialog combo as text. It takes the default list
 * label, clears its icon and replaces its text with a string from the dialog's Resources. The
 * resource key is the static keys prefix followed by the value's string form, so each scope needs
 * its own entry in the bundle.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class EditRuleScopeRenderer extends DefaultListCellRenderer {

    final EditRuleDialog dialog;

    EditRuleScopeRenderer(EditRuleDialog dialog) {
        
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);

        // String concatenation appends value.toString() to the prefix, and a null value (the
        // combo's empty display cell) appends the literal text null.
        label.setText(dialog.resources.getString(keys + value));

        return label;
    }
    /**
     * Returns the characters of s; a one-character input is also XORed with 16.
     */
    private static char[] decodeChars(String s) {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] ^= 16;
        return carr;
    }

    /**
     * XORs each character with a value picked by index mod 5 (127, 78, 13, 90, 16 for remainders 0
     * to 4).
     */
    private static String decode(char[] carr) {

        for (int i = 0, length = carr.length; i < length; ++i) {
            carr[i] = (char) (carr[i] ^ (
                    i % 5 == 3 ? 90 :
                            i % 5 == 4 ? 16 :
                                    i % 5 == 0 ? 127 :
                                            i % 5 == 2 ? 13 :
                                                    78
            ));
        }
        return new String(carr).intern();
    }
    private static final String keys = decode(decodeChars(""));
}
