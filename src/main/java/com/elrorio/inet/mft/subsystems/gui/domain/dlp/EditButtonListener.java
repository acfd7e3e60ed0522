/*
 * Forwards every action event from its source to DlpRulesPanel.onEditClicked on the panel given at
 * construction, ignoring its details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements ActionListener {

    final DlpRulesPanel panel;

    EditButtonListener(DlpRulesPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onEditClicked();
    }
}
