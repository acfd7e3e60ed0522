/*
 * Action listener that calls the NTLM authentication panel's onRefresh handler for every action
 * event, without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectButtonListener implements ActionListener {

    final NtlmAuthenticationPanel panel;

    ConnectButtonListener(NtlmAuthenticationPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onRefresh();
    }
}
