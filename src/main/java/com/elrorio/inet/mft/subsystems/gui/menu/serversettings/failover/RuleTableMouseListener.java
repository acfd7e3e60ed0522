/*
 * Opens the rule editor on a left-button double click. The click count must be exactly 2, so
 * single clicks, triple clicks and other buttons are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class RuleTableMouseListener extends MouseAdapter {

    final SubstitutionRulesPanel substitutionRulesPanel;

    RuleTableMouseListener(SubstitutionRulesPanel substitutionRulesPanel) {
        this.substitutionRulesPanel = substitutionRulesPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) substitutionRulesPanel.onEdit();
    }
}
