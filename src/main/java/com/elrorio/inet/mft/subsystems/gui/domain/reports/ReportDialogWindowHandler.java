/*
 * On a window-closing event, calls fireCancel, so closing the window takes the same path as
 * ReportDialogCancelListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReportDialogWindowHandler extends WindowAdapter {

    /**
     * Set once at construction and never reassigned.
     */
    final ReportDialog dialog;

    ReportDialogWindowHandler(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }
}
