/*
 * Turns closing the selection dialog's window from its frame into a cancel, by calling
 * SelectionDialog.cancel on windowClosing.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final SelectionDialog selectionDialog;

    DialogWindowListener(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        selectionDialog.cancel();
    }
}
