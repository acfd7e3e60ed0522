/*
 * Action listener that calls the login dialog's onCancel handler for every action event, without
 * inspecting the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginCancelButtonListener implements ActionListener {

    final LoginDialog dialog;

    LoginCancelButtonListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
