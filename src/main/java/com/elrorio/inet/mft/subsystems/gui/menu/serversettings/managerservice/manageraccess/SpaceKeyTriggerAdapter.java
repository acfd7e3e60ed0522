/*
 * Calls the panel's editRule on a left-button double click. getClickCount must be exactly 2, so
 * the third click of a triple click does not edit again, and double clicks with other buttons are
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class SpaceKeyTriggerAdapter extends MouseAdapter {

    final AccessRulesPanel accessRulesPanel;

    SpaceKeyTriggerAdapter(AccessRulesPanel accessRulesPanel) {
        this.accessRulesPanel = accessRulesPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) accessRulesPanel.editRule();
    }
}
