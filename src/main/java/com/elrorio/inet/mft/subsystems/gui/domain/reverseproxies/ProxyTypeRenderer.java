/*
 * Renders each ProxyFormView in a list or combo box by its display name, with no icon.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ProxyTypeRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Reusing the default label keeps the standard selection and focus colours; the value is
        // cast to ProxyFormView, so the list must hold only that type.
        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        component.setIcon(null);
        component.setText(((ProxyFormView) value).getDisplayName());

        return component;
    }

}
