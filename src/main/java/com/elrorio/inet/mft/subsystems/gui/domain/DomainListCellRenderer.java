/*
 * List cell renderer that shows each entry by its description text and with no icon.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class DomainListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        // The cast requires every list value to be a DomainTab; any other value throws
        // ClassCastException.
        label.setText(((DomainTab) value).getDescription());
        return label;
    }

}
