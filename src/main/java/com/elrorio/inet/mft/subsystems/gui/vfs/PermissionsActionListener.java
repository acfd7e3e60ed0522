/*
 * Action listener that calls its owning PermissionsDialog's cancel() on each action event, so the
 * bound control acts as a cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PermissionsActionListener implements ActionListener {

    final PermissionsDialog owner;

    PermissionsActionListener(PermissionsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
