/*
 * Treats closing the selector's window like Cancel: windowClosing calls
 * keyProviderSelector.cancel, so the listener hears onKeyProviderClosed in that case too.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyProviderCloseListener extends WindowAdapter {

    final KeyProviderSelector keyProviderSelector;

    KeyProviderCloseListener(KeyProviderSelector keyProviderSelector) {
        this.keyProviderSelector = keyProviderSelector;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyProviderSelector.cancel();
    }
}
