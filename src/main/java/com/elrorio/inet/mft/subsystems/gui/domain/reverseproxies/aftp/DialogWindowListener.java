/*
 * On a window-closing event, calls the dialog's onCancel, the same path as an action on
 * CancelActionListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final AftpReverseProxyDialog dialog;

    DialogWindowListener(AftpReverseProxyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
