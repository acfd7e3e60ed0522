/*
 * Makes a window-closing request call the EntryCreatorDialog's cancel(), the same path as the
 * cancel button, so the listener hears onAddCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EntryCreatorCloseListener extends WindowAdapter {

    final EntryCreatorDialog entryCreatorDialog;

    EntryCreatorCloseListener(EntryCreatorDialog entryCreatorDialog) {
        this.entryCreatorDialog = entryCreatorDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        entryCreatorDialog.cancel();
    }
}
