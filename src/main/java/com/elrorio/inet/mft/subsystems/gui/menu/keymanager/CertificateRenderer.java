package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the export formats of CertificatePickerDialog by name.
 */
class CertificateRenderer extends DefaultListCellRenderer {

    final CertificatePickerDialog dialog;

    CertificateRenderer(CertificatePickerDialog dialog) {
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
