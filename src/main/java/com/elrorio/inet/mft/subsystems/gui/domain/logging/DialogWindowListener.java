/*
 * Routes the window close request to LogViewerDialog.onClose, so closing the window is handled the
 * same as CloseActionListener's action.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final LogViewerDialog dialog;

    DialogWindowListener(LogViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onClose();
    }
}
