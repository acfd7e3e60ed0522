/*
 * Forwards every action event to the VfsItemDialog's onExclusion(), ignoring the event's source
 * and command.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final VfsItemDialog vfsItemDialog;

    CancelActionListener(VfsItemDialog vfsItemDialog) {
        this.vfsItemDialog = vfsItemDialog;
    }

    public void actionPerformed(ActionEvent e) {
        vfsItemDialog.onExclusion();
    }
}
