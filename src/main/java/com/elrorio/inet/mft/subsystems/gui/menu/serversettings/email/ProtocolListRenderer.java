/*
 * Shows each protocol value in the combo box as the text under "protocol." plus the value in the
 * EmailSettingsPanel bundle, without icons.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the connection types of the email server (the protocol box of EmailSettingsPanel) by their
 * localized names.
 */
class ProtocolListRenderer extends DefaultListCellRenderer {

    private static final String KEY_PREFIX = "protocol.";

    final EmailSettingsPanel panel;

    private ProtocolListRenderer(EmailSettingsPanel panel) {
        this.panel = panel;
    }

    /**
     * The second argument is not used; this constructor only forwards to the private one.
     */
    ProtocolListRenderer(EmailSettingsPanel panel, Object unused) {
        this(panel);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Clears any icon the default renderer set; a null value keeps its empty text.
        label.setIcon(null);
        if (value != null) {
            label.setText(panel.resources.getString(KEY_PREFIX + value));
        }
        return label;
    }
}
