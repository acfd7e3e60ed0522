/*
 * Action listener that calls runSelected on its ReverseProxyTypeDialog for every action event,
 * whatever its source.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyOkListener implements ActionListener {

    /**
     * Set once at construction and never reassigned.
     */
    final ReverseProxyTypeDialog dialog;

    ProxyOkListener(ReverseProxyTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.runSelected();
    }
}
