/*
 * Turns every action event into EditConnectionDialog.onOk. The event is not read, so any attached
 * component confirms the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionDialogOkListener implements ActionListener {

    final EditConnectionDialog dialog;

    ConnectionDialogOkListener(EditConnectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
