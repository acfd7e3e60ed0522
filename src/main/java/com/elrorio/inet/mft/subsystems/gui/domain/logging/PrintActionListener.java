/*
 * Turns any action event on the control it is attached to into a call to
 * LogViewerDialog.printContent. The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintActionListener implements ActionListener {

    final LogViewerDialog dialog;

    PrintActionListener(LogViewerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.printContent();
    }
}
