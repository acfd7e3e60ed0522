/*
 * Renders the connection dialog's list entries as the connections' names, with no icon.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ConnectionRenderer extends DefaultListCellRenderer {

    final ConnectionDialog dialog;

    ConnectionRenderer(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The default renderer shows an Icon value as an icon; clearing it keeps every row text
        // only.
        label.setIcon(null);
        // A null value keeps the default renderer's empty text; any other value must be a
        // ManagerConnection, or the cast throws.
        if (value != null) {
            label.setText(((ManagerConnection) value).getName());
        }
        return label;
    }
}
