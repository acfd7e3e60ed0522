/*
 * Window adapter that treats closing the login dialog's window as a cancel by calling the dialog's
 * onCancel handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SpaceKeyClearAdapter extends WindowAdapter {

    final LoginDialog dialog;

    SpaceKeyClearAdapter(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
