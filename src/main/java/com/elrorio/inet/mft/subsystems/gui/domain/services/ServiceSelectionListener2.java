/*
 * Reacts to each table selection change by having the service list panel update its edit button;
 * the event details are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ServiceSelectionListener2 implements ListSelectionListener {
    final ServiceListPanel panel;

    ServiceSelectionListener2(ServiceListPanel panel1) {
        panel = panel1;
    }

    public void valueChanged(ListSelectionEvent listselectionevent) {
        panel.updateButtons();
    }
}
