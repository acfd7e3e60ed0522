/*
 * Sends the help button's action to the edit dialog's onHelp, which asks the controller to edit
 * the password.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {

    final EditAdministratorDialog dialog;

    HelpActionListener(EditAdministratorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onHelp();
    }
}
