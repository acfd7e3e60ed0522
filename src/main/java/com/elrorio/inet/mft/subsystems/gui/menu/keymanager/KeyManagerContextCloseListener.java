/*
 * Treats a closing KeyManagerContext window as Cancel by calling onCancel; every other window
 * event keeps WindowAdapter's empty handlers.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyManagerContextCloseListener extends WindowAdapter {

    final KeyManagerContext keyManagerContext;

    KeyManagerContextCloseListener(KeyManagerContext keyManagerContext) {
        this.keyManagerContext = keyManagerContext;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyManagerContext.onCancel();
    }
}
