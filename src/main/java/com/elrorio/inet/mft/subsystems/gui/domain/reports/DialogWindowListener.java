/*
 * Routes the window close request to ReportViewDialog.onCancelClicked, so closing the window is
 * handled the same as DialogCancelListener's action.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final ReportViewDialog dialog;

    DialogWindowListener(ReportViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancelClicked();
    }
}
