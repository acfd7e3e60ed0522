/*
 * Opens the rule editor of the substitution rules panel when a space character is typed in the
 * rule table; other typed characters are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RuleTableKeyListener extends KeyAdapter {

    final SubstitutionRulesPanel substitutionRulesPanel;

    RuleTableKeyListener(SubstitutionRulesPanel substitutionRulesPanel) {
        this.substitutionRulesPanel = substitutionRulesPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') substitutionRulesPanel.onEdit();
    }
}
