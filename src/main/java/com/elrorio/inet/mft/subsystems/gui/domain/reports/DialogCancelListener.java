/*
 * Turns any action event on the control it is attached to into a call to
 * ReportViewDialog.onCancelClicked. DialogWindowListener calls the same method when the window is
 * closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {

    final ReportViewDialog dialog;

    DialogCancelListener(ReportViewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancelClicked();
    }
}
