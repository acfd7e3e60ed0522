/*
 * Action listener that calls the access rule dialog's onCancel for every action event, so the
 * dialog alone decides how cancelling proceeds.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelHandler implements ActionListener {

    final AccessRuleDialog accessRuleDialog;

    DialogCancelHandler(AccessRuleDialog accessRuleDialog) {
        this.accessRuleDialog = accessRuleDialog;
    }

    public void actionPerformed(ActionEvent e) {
        accessRuleDialog.onCancel();
    }
}
