/*
 * Sends OK to whichever dialog the constructor was given, a driver edit dialog or a text entry
 * dialog, so one listener class serves both.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final DriverEditDialog driverEditDialog;
    final TextEntryDialog textEntryDialog;

    OkActionListener(DriverEditDialog driverEditDialog) {
        this.driverEditDialog = driverEditDialog;
        this.textEntryDialog = null;
    }

    OkActionListener(TextEntryDialog textEntryDialog) {
        this.driverEditDialog = null;
        this.textEntryDialog = textEntryDialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Only one field is set. The null check on the driver edit dialog picks the branch, and
        // otherwise the text entry dialog gets onOk.
        if (driverEditDialog != null) {
            driverEditDialog.onOk();
        } else {
            textEntryDialog.onOk();
        }
    }
}
