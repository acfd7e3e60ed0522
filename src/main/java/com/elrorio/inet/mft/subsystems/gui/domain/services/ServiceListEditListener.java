/*
 * Routes the edit button's action to ServiceListPanel.edit, which configures the selected service
 * or does nothing without a selection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceListEditListener implements ActionListener {
    final ServiceListPanel panel;

    ServiceListEditListener(ServiceListPanel panel1) {
        panel = panel1;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.edit();
    }
}
