/*
 * Action listener that activates the authentication panel's selected entry each time an action
 * event arrives; the event contents are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryButtonListener implements ActionListener {

    final AuthenticationPanel panel;

    PrimaryButtonListener(AuthenticationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.activateSelected();
    }
}
