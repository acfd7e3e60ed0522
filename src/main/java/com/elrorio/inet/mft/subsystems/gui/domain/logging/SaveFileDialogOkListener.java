/*
 * Turns any action event on the control it is attached to into a call to SaveFileDialog.fireOk.
 * The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveFileDialogOkListener implements ActionListener {

    final SaveFileDialog dialog;

    SaveFileDialogOkListener(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireOk();
    }
}
