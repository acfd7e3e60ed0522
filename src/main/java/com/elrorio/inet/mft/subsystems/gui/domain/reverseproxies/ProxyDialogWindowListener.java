/*
 * On a window-closing event, calls the dialog's confirm, the same path as an action on
 * ProxyCancelListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProxyDialogWindowListener extends WindowAdapter {

    /**
     * Set once at construction and never reassigned.
     */
    final ReverseProxyTypeDialog dialog;

    ProxyDialogWindowListener(ReverseProxyTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirm();
    }
}
