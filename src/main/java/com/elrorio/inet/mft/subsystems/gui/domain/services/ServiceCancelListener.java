/*
 * Swing action listener that answers each action event by calling onWindowClosing on the services
 * dialog it holds; the event's contents are not used.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceCancelListener implements ActionListener {

    final DomainServicesDialog dialog;

    ServiceCancelListener(DomainServicesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onWindowClosing();
    }
}
