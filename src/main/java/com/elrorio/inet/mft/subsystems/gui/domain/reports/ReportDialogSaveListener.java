/*
 * Action listener that calls fireSave on its ReportDialog for every action event, whatever its
 * source.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportDialogSaveListener implements ActionListener {

    /**
     * Set once at construction and never reassigned.
     */
    final ReportDialog dialog;

    ReportDialogSaveListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireSave();
    }
}
