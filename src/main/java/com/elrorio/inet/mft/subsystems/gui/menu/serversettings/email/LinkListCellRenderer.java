/*
 * Renders each list value as the text under "interval." plus the value in the LinkExpiresPanel
 * bundle, reusing the default renderer's label.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the choices of the interval box of LinkExpiresPanel by their localized names.
 */
class LinkListCellRenderer extends DefaultListCellRenderer {

    private static final String KEY_PREFIX = "interval.";

    final LinkExpiresPanel panel;

    LinkListCellRenderer(LinkExpiresPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Clears any icon the default renderer set for an Icon value, so only text shows.
        label.setIcon(null);
        // A null value keeps the empty text the default renderer gives it.
        if (value != null) {
            label.setText(panel.resources.getString(KEY_PREFIX + value));
        }
        return label;
    }
}
