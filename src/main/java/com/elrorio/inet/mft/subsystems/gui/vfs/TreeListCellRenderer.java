package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class TreeListCellRenderer extends DefaultListCellRenderer {

    final DlpAccessDialog owner;
    private static final String keyPrefix = xorDecode(toXorChars(""));

    public TreeListCellRenderer(DlpAccessDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(owner.resources.getString(keyPrefix + value));
        return label;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'Z');
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character rotating key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int keys = i % 5;
            chars[i] = (char) (chars[i] ^ (keys == 0 ? 'N' : keys == 1 ? '\u000f' : keys == 2 ? 'y' : keys == 3 ? ',' : 'Z'));
        }
        return new String(chars).intern();
    }

}
