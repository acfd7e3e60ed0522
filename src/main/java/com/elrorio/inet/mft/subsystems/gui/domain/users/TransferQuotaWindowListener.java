/*
 * Closing the transfer quota window confirms the dialog rather than discarding it, with the same
 * call the close button's listener makes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TransferQuotaWindowListener extends WindowAdapter {

    final TransferQuotaDialog dialog;

    TransferQuotaWindowListener(TransferQuotaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirm();
    }
}
