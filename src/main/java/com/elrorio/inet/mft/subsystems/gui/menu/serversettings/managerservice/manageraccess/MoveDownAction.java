/*
 * Turns every action event into a call to the panel's moveDown. The event's details are ignored,
 * so the panel alone decides what moves.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownAction implements ActionListener {

    final AccessRulesPanel accessRulesPanel;

    MoveDownAction(AccessRulesPanel accessRulesPanel) {
        this.accessRulesPanel = accessRulesPanel;
    }

    public void actionPerformed(ActionEvent e) {
        accessRulesPanel.moveDown();
    }
}
