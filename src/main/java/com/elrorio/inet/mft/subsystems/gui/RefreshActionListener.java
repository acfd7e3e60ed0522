/*
 * Calls refreshDomains on the DomainListPanel given at construction whenever an action event
 * arrives; the event itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    final DomainListPanel owner;
    RefreshActionListener(DomainListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.refreshDomains();
    }
}
