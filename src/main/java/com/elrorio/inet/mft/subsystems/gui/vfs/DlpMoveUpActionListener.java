/*
 * Forwards every action event to the DlpEntriesDialog's moveUp(); the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlpMoveUpActionListener implements ActionListener {

    final DlpEntriesDialog dlpEntriesDialog;

    DlpMoveUpActionListener(DlpEntriesDialog dlpEntriesDialog) {
        this.dlpEntriesDialog = dlpEntriesDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dlpEntriesDialog.moveUp();
    }
}
