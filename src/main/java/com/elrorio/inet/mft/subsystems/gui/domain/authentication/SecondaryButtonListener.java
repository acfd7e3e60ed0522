/*
 * Action listener that calls initializeAll on the authentication panel each time an action event
 * arrives; the event contents are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryButtonListener implements ActionListener {

    final AuthenticationPanel panel;

    SecondaryButtonListener(AuthenticationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.initializeAll();
    }
}
