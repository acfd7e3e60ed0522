/*
 * Turns a window-close request into onCancel on whichever of the two dialogs the listener was
 * built for.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Serves the windows of the template edit dialog and of the account report dialog.
class DialogWindowListener extends WindowAdapter {

    /**
     * Each constructor sets exactly one of these fields and leaves the other null; windowClosing
     * chooses the dialog by testing templateEditDialog for null.
     */
    final TemplateEditDialog templateEditDialog;
    final AccountReportDialog accountReportDialog;

    DialogWindowListener(TemplateEditDialog templateEditDialog) {
        this.templateEditDialog = templateEditDialog;
        this.accountReportDialog = null;
    }

    DialogWindowListener(AccountReportDialog accountReportDialog) {
        this.templateEditDialog = null;
        this.accountReportDialog = accountReportDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (templateEditDialog != null) {
            templateEditDialog.onCancel();
        } else {
            accountReportDialog.onCancel();
        }
    }
}
