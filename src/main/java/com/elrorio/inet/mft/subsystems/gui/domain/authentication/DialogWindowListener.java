/*
 * Action listener that calls refreshAll on the authentication domain panel each time it fires,
 * whatever the event holds.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogWindowListener implements ActionListener {

    final AuthenticationDomainPanel panel;

    DialogWindowListener(AuthenticationDomainPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.refreshAll();
    }
}
