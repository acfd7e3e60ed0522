/*
 * Turns every action event into a call to AccessRuleDialog.onOk. The event is not read, so any
 * component this listener is attached to triggers the OK path.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkHandler implements ActionListener {

    final AccessRuleDialog accessRuleDialog;

    DialogOkHandler(AccessRuleDialog accessRuleDialog) {
        this.accessRuleDialog = accessRuleDialog;
    }

    public void actionPerformed(ActionEvent e) {
        accessRuleDialog.onOk();
    }
}
