/*
 * Turns a window-closing request into ActionDialog.cancel, the same call
 * CancelButtonActionListener makes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final ActionDialog dialog;

    DialogWindowListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
