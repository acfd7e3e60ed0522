/*
 * Renders each list entry as resource text instead of its raw value. The default renderer supplies
 * colours and focus, then the icon is dropped and the text is looked up in the FormEditDialog's
 * resources under a fixed prefix followed by the value.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class GroupRenderer extends DefaultListCellRenderer {

    /**
     * Built once at class load and placed before every value to form the resource key.
     */
    private static final String prefix = decodeString(toCharArray(""));
    final FormEditDialog formEditDialog;

    GroupRenderer(FormEditDialog formEditDialog) {
        this.formEditDialog = formEditDialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Reusing the superclass label keeps the selection and focus styling.
        JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        l.setIcon(null);
        // Concatenation turns a null value into the text null, so a null entry is looked up under
        // the prefix plus null.
        l.setText(formEditDialog.resources.getString(prefix + value));
        return l;
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        // Input shorter than two characters has its first char XORed with 32; longer input is
        // unchanged.
        if (chars.length < 2)
            chars[0] ^= 32;
        return chars;
    }

    // Reverses the XOR encoding of the string constant.
    private static String decodeString(char[] chars) {
        int len;
        char[] cs = chars;
        int res = (len = cs.length);
        for ( int j = 0; (res = len) > j; j++) {
            char c1 = cs[j];
            char c2;
            // Key char chosen by index modulo 5, so index 5 reuses the first case.
            switch (j % 5) {
            case 0:
                c2 = '2';
                break;
            case 1:
                c2 = ',';
                break;
            case 2:
                c2 = '{';
                break;
            case 3:
                c2 = 'b';
                break;
            default:
                c2 = ' ';
            }
            cs[j] = (char) (c1 ^ c2);
        }
        return new String(cs).intern();
    }
}
