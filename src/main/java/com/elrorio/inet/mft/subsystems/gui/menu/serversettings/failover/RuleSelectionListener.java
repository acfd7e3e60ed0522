/*
 * Refreshes the substitution rules panel's button state on every selection change in the rule
 * table, including events fired while the selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RuleSelectionListener implements ListSelectionListener {

    final SubstitutionRulesPanel substitutionRulesPanel;

    RuleSelectionListener(SubstitutionRulesPanel substitutionRulesPanel) {
        this.substitutionRulesPanel = substitutionRulesPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        substitutionRulesPanel.updateButtonState();
    }
}
