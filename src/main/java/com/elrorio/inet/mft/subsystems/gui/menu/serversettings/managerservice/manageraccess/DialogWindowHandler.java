/*
 * Sends a window-closing request on the access rule dialog to its onCancel, so closing the window
 * is handled as a cancel. All other window events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowHandler extends WindowAdapter {

    final AccessRuleDialog accessRuleDialog;

    DialogWindowHandler(AccessRuleDialog accessRuleDialog) {
        this.accessRuleDialog = accessRuleDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        accessRuleDialog.onCancel();
    }
}
