/*
 * Forwards a window-closing event to the held KeyDetailsDialog's notifyClosed. All other window
 * events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyManagerWindowCloseAdapter extends WindowAdapter {
    final KeyDetailsDialog dialog;

    KeyManagerWindowCloseAdapter(KeyDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.notifyClosed();
    }
}
