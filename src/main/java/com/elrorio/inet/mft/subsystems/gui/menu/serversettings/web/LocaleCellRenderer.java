/*
 * Draws combo box entries as the display name of their language, with no icon. The entries must be
 * Locale objects.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LocaleCellRenderer extends DefaultListCellRenderer {

    final LocaleSelectionDialog dialog;

    public LocaleCellRenderer(LocaleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Clears any icon the default renderer may have set, so only text is shown.
        label.setIcon(null);
        // A non-Locale item fails with ClassCastException here, and the name comes out in the
        // JVM's default display locale.
        label.setText(((Locale) value).getDisplayLanguage());
        return label;
    }
}
