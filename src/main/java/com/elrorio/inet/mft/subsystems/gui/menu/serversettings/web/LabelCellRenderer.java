/*
 * Renders list entries as plain text labels: each value is turned into a localized string from the
 * web options panel's resources, and any icon is dropped. The lookup key is a fixed prefix,
 * decoded once when the class loads, followed by the value's string form.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class LabelCellRenderer extends DefaultListCellRenderer {

    final WebOptionsPanel panel;
    private static final String key = decodeXor(toXorChars(""));

    private LabelCellRenderer(WebOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        // Each value needs a matching resource entry, since the text comes from looking up the
        // prefix plus the value's string form.
        label.setText(panel.resources.getString(key + value));
        return label;
    }

    /**
     * The listener argument is ignored, and only the panel is kept.
     */
    LabelCellRenderer(WebOptionsPanel panel, WebOptionsItemListener listener) {
        this(panel);
    }

    private static char[] toXorChars(String value) {
        char[] val = value.toCharArray();
        if (val.length < 2) {
            val[0] ^= 0x7e;
        }
        return val;
    }

    /**
     * XORs every char in place with a mask that repeats every five positions, then interns the
     * result, so the prefix is computed once at class load.
     */
    private static String decodeXor(char[] array) {
        int len = array.length;
        for (int i = 0; i < len; i++) {
            array[i] ^= switch (i % 5) {
                case 0 -> 16;
                case 1 -> 53;
                case 2 -> 95;
                case 3 -> 59;
                default -> 126;
            };
        }
        return new String(array).intern();
    }
}
