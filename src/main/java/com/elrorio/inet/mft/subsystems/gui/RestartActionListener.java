/*
 * Calls restartDomain on the DomainListPanel given at construction whenever an action event
 * arrives, which acts on the selected row.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartActionListener implements ActionListener {

    final DomainListPanel owner;
    RestartActionListener(DomainListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.restartDomain();
    }
}
