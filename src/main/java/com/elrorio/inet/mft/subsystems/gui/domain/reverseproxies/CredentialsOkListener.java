/*
 * Forwards an OK button click to CredentialsDialog.confirm, which hands the dialog to its
 * listener's onConfirm.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CredentialsOkListener implements ActionListener {

    final CredentialsDialog dialog;

    CredentialsOkListener(CredentialsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
