/*
 * Button action that confirms the transfer quota dialog. Closing the window goes through the same
 * confirm call, so both paths confirm.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransferQuotaCloseListener implements ActionListener {

    final TransferQuotaDialog dialog;

    TransferQuotaCloseListener(TransferQuotaDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
