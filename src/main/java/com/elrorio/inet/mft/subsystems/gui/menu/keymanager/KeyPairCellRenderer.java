package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the key pair file formats of KeyPairDialog by name.
 */
class KeyPairCellRenderer extends DefaultListCellRenderer {

    final KeyPairDialog dialog;

    KeyPairCellRenderer(KeyPairDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        if (value != null) {
            label.setText(((NamedWriter) value).name);
        }
        return label;
    }
}
