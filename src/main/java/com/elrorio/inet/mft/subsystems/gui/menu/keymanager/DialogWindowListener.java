/*
 * Makes closing the key entry dialog's window behave like clicking its cancel button, by calling
 * onCancelClicked.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final KeyEntryDialog keyEntryDialog;

    DialogWindowListener(KeyEntryDialog keyEntryDialog) {
        this.keyEntryDialog = keyEntryDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyEntryDialog.onCancelClicked();
    }
}
