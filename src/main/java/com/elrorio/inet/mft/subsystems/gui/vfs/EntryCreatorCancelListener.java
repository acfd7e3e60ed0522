/*
 * Turns any action event into the EntryCreatorDialog's cancel(), which calls onAddCancel; cancel()
 * itself does not close the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryCreatorCancelListener implements ActionListener {

    final EntryCreatorDialog entryCreatorDialog;

    EntryCreatorCancelListener(EntryCreatorDialog entryCreatorDialog) {
        this.entryCreatorDialog = entryCreatorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        entryCreatorDialog.cancel();
    }
}
