/*
 * Action listener that calls the access rules panel's deleteRule for every action event, ignoring
 * the event's source and command.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRuleAction implements ActionListener {

    final AccessRulesPanel accessRulesPanel;

    DeleteRuleAction(AccessRulesPanel accessRulesPanel) {
        this.accessRulesPanel = accessRulesPanel;
    }

    public void actionPerformed(ActionEvent e) {
        accessRulesPanel.deleteRule();
    }
}
