/*
 * Makes closing the text entry dialog's window call its onCancel, the same call used for a cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final TextEntryDialog textEntryDialog;

    DialogWindowListener(TextEntryDialog textEntryDialog) {
        this.textEntryDialog = textEntryDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        textEntryDialog.onCancel();
    }
}
