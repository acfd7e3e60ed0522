/*
 * Turns every action event into EditConnectionDialog.onCancel. The event is not read, so any
 * attached component cancels the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionDialogCancelListener implements ActionListener {

    final EditConnectionDialog dialog;

    ConnectionDialogCancelListener(EditConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
