/*
 * Button action that confirms the AccountReportDialog it was built with, calling its onConfirm on
 * each click and ignoring the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondButtonListener implements ActionListener {
    final AccountReportDialog dialog;

    SecondButtonListener(AccountReportDialog dialog) {
        this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent event) {
        this.dialog.onConfirm();
    }
}
