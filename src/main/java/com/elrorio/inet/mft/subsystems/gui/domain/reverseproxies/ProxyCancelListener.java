/*
 * Action listener that calls confirm on its ReverseProxyTypeDialog, the same call
 * ProxyDialogWindowListener makes when the window closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyCancelListener implements ActionListener {

    /**
     * Set once at construction and never reassigned.
     */
    final ReverseProxyTypeDialog dialog;

    ProxyCancelListener(ReverseProxyTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
