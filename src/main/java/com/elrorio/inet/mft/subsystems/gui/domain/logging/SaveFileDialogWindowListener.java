/*
 * Routes the window close request to SaveFileDialog.fireCancel, so closing the window is handled
 * the same as the Cancel button's action.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveFileDialogWindowListener extends WindowAdapter {

    final SaveFileDialog dialog;

    SaveFileDialogWindowListener(SaveFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }
}
