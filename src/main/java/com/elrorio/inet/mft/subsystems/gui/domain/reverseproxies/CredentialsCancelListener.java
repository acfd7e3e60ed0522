/*
 * Forwards a Cancel button click to the CredentialsDialog it was built with, which then passes the
 * dialog to its listener's onCancel callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CredentialsCancelListener implements ActionListener {

    final CredentialsDialog theDialog;

    CredentialsCancelListener(CredentialsDialog dialog) {
        this.theDialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        theDialog.cancel();
    }
}
