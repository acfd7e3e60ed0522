/*
 * Calls KeyManagerContext.onOk for each OK button action, which hands the dialog to its listener's
 * submit.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerContextOkListener implements ActionListener {

    final KeyManagerContext keyManagerContext;

    KeyManagerContextOkListener(KeyManagerContext keyManagerContext) {
        this.keyManagerContext = keyManagerContext;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerContext.onOk();
    }
}
