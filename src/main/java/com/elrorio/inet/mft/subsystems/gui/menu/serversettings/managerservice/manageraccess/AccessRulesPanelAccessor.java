/*
 * Updates the access rules panel's button states through updateButtonStates on each selection
 * change in its table, including events fired while the selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AccessRulesPanelAccessor implements ListSelectionListener {

    final AccessRulesPanel accessRulesPanel;

    AccessRulesPanelAccessor(AccessRulesPanel accessRulesPanel) {
        this.accessRulesPanel = accessRulesPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        accessRulesPanel.updateButtonStates();
    }
}
