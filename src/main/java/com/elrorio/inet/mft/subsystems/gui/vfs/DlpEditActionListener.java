/*
 * Forwards every action event to the DlpEntriesDialog's dismiss(); the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlpEditActionListener implements ActionListener {

    final DlpEntriesDialog dlpEntriesDialog;

    DlpEditActionListener(DlpEntriesDialog dlpEntriesDialog) {
        this.dlpEntriesDialog = dlpEntriesDialog;
    }

    public void actionPerformed(ActionEvent e) {
        dlpEntriesDialog.dismiss();
    }
}
