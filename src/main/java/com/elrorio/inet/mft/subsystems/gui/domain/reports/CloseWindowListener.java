/*
 * Routes the window close request to EditReportDialog.onCancel, so closing the window is handled
 * the same as the Cancel button.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final EditReportDialog dialog;

    CloseWindowListener(EditReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
