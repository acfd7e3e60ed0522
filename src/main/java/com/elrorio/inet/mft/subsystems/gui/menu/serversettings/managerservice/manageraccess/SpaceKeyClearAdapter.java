/*
 * Calls the panel's editRule when a space character is typed. keyTyped is fired only for
 * characters, so keys that produce no character never reach this check.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyClearAdapter extends KeyAdapter {

    final AccessRulesPanel accessRulesPanel;

    SpaceKeyClearAdapter(AccessRulesPanel accessRulesPanel) {
        this.accessRulesPanel = accessRulesPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') accessRulesPanel.editRule();
    }
}
