/*
 * Turns any action event on the control it is attached to into a call to
 * SaveFileDialog.fireCancel. SaveFileDialogWindowListener calls the same method when the window is
 * closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveFileDialogCancelListener implements ActionListener {

    final SaveFileDialog dialog;

    SaveFileDialogCancelListener(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancel();
    }
}
