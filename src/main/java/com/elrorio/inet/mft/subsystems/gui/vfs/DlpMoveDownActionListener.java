/*
 * Forwards every action event to the DlpEntriesDialog's moveDown(); the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlpMoveDownActionListener implements ActionListener {

    final DlpEntriesDialog dlpEntriesDialog;

    DlpMoveDownActionListener(DlpEntriesDialog dlpEntriesDialog) {
        this.dlpEntriesDialog = dlpEntriesDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dlpEntriesDialog.moveDown();
    }
}
