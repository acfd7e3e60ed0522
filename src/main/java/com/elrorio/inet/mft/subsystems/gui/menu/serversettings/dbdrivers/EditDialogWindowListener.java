/*
 * Makes closing the driver edit dialog's window call its onCancel, so a close is handled like a
 * cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditDialogWindowListener extends WindowAdapter {

    final DriverEditDialog driverEditDialog;

    EditDialogWindowListener(DriverEditDialog driverEditDialog) {
        this.driverEditDialog = driverEditDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        driverEditDialog.onCancel();
    }
}
