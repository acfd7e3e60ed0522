/*
 * Sends presses of the edit button on to SubstitutionRulesPanel.onEdit, without looking at the
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditRuleListener implements ActionListener {

    final SubstitutionRulesPanel substitutionRulesPanel;

    EditRuleListener(SubstitutionRulesPanel substitutionRulesPanel) {
        this.substitutionRulesPanel = substitutionRulesPanel;
    }

    public void actionPerformed(ActionEvent e) {
        substitutionRulesPanel.onEdit();
    }
}
