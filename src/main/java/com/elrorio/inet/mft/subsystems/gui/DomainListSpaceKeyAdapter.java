/*
 * Restarts the panel's domain when a space character is typed. keyTyped reports characters only,
 * so other keys and key releases never trigger it.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DomainListSpaceKeyAdapter extends KeyAdapter {

    final DomainListPanel domainListPanel;


    DomainListSpaceKeyAdapter(DomainListPanel domainListPanel) {
        super();

        this.domainListPanel = domainListPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ')
            domainListPanel.restartDomain();
    }
}
