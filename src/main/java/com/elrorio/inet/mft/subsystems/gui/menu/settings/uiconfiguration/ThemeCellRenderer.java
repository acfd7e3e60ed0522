/*
 * Shows each ThemeInfo in a list by its name field only. It keeps the default renderer's selection
 * colours and focus border and drops any icon.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.util.gui.ThemeInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ThemeCellRenderer extends DefaultListCellRenderer {
    final UiConfigurationView view;

    public ThemeCellRenderer(UiConfigurationView view) {
        this.view = view;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        // Calling setText on this renderer also changes the label, because DefaultListCellRenderer
        // returns itself as the component. The cast expects every item to be a ThemeInfo.
        setText(((ThemeInfo) value).name);
        return label;
    }
}
