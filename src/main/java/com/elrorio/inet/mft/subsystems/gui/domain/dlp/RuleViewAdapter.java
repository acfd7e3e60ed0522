/*
 * Calls DlpRulesPanel.updateButtonStates for every selection event, including intermediate ones
 * where getValueIsAdjusting is true.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RuleViewAdapter implements ListSelectionListener {

    final DlpRulesPanel panel;

    RuleViewAdapter(DlpRulesPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
    }
}
