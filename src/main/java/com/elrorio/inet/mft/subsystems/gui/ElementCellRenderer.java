/*
 * Renders each list element as a plain text label. The text is looked up in the selection dialog's
 * resources under keyPrefix followed by the element's string form, so what is displayed comes from
 * the resources rather than from toString. The superclass call still applies the selection and
 * focus colours before the icon is cleared and the text is replaced.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ElementCellRenderer extends DefaultListCellRenderer {

    final SelectionDialog selectionDialog;
    /**
     * Computed once when the class loads, using the helper pair below.
     */
    private static final String keyPrefix = xorCharsToString(stringToXorChars(""));


    ElementCellRenderer(SelectionDialog selectionDialog) { 
        super();
        
        this.selectionDialog = selectionDialog;
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // DefaultListCellRenderer shows an Icon value as an icon. Clearing it here leaves only the
        // looked-up text.
        label.setIcon(null);
        // Concatenation uses String.valueOf, so a null value produces the key keyPrefix followed
        // by "null".
        label.setText(selectionDialog.resources.getString(keyPrefix + value));
        return label;
    }

    private static char[] stringToXorChars(String plainText) {
        char[] plainChars = plainText.toCharArray();

        if (plainChars.length < 2)
            plainChars[0] ^= '9';

        return plainChars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String xorCharsToString(char[] xorChars) {
        // Changes the passed array in place and interns the result, so repeated equal values share
        // one instance.
        for (int i = 0; i < xorChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 57;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
