/*
 * Button action that cancels the AccountReportDialog it was built with, calling its onCancel on
 * each click and ignoring the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstButtonListener implements ActionListener {
    final AccountReportDialog dialog;

    FirstButtonListener(AccountReportDialog dialog) {
        this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent event) {
        this.dialog.onCancel();
    }
}
