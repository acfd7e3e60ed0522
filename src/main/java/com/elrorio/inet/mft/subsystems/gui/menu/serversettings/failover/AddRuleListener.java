/*
 * Sends presses of the add button on to SubstitutionRulesPanel.onAdd, without looking at the
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRuleListener implements ActionListener {

    final SubstitutionRulesPanel substitutionRulesPanel;

    AddRuleListener(SubstitutionRulesPanel substitutionRulesPanel) {
        this.substitutionRulesPanel = substitutionRulesPanel;
    }

    public void actionPerformed(ActionEvent e) {
        substitutionRulesPanel.onAdd();
    }
}
