/*
 * Calls KeyManagerContext.onCancel for each Cancel button action, which hands the dialog to its
 * listener's cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerContextCancelListener implements ActionListener {

    final KeyManagerContext keyManagerContext;

    KeyManagerContextCancelListener(KeyManagerContext keyManagerContext) {
        this.keyManagerContext = keyManagerContext;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerContext.onCancel();
    }
}
