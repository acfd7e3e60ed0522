/*
 * Action listener that calls fireCancel on its ReportDialog, the same call
 * ReportDialogWindowHandler makes when the window closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportDialogCancelListener implements ActionListener {

    /**
     * Set once at construction and never reassigned.
     */
    final ReportDialog dialog;

    ReportDialogCancelListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancel();
    }
}
