/*
 * Turns any action event on the control it is attached to into a call to LogViewerDialog.onClose.
 * DialogWindowListener calls the same method when the window is closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final LogViewerDialog dialog;

    CloseActionListener(LogViewerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onClose();
    }
}
