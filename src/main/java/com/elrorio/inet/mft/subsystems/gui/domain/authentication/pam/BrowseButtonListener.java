/*
 * Action listener that makes the PAM authentication panel fire its browse event for every action
 * event received.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.pam;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {

    final PamAuthenticationPanel panel;

    BrowseButtonListener(PamAuthenticationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireBrowse();
    }
}
