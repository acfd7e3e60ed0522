/*
 * Calls the VfsItemDialog's onHidden() when the window is asked to close; other window events keep
 * WindowAdapter's empty handling.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {

    final VfsItemDialog vfsItemDialog;

    DialogWindowCloseListener(VfsItemDialog vfsItemDialog) {
        this.vfsItemDialog = vfsItemDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        vfsItemDialog.onHidden();
    }
}
