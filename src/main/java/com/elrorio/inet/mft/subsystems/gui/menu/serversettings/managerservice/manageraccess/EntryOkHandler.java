/*
 * Turns every action event into a call to AccessRuleEntryDialog.onOk. Because the event is not
 * read, any component this listener is attached to takes the OK path.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryOkHandler implements ActionListener {

    final AccessRuleEntryDialog accessRuleEntryDialog;

    EntryOkHandler(AccessRuleEntryDialog accessRuleEntryDialog) {
        this.accessRuleEntryDialog = accessRuleEntryDialog;
    }

    public void actionPerformed(ActionEvent e) {
        accessRuleEntryDialog.onOk();
    }
}
