/*
 * Window listener that routes a close request on the entry dialog's window to onCancel, so closing
 * matches the cancel listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EntryDialogWindowListener extends WindowAdapter {

    final EntryDialog dialog;

    EntryDialogWindowListener(EntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
