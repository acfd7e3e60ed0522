/*
 * Forwards every action event, ignoring its contents, to the compliance options panel's onApply,
 * which decides what applying does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {

    final ComplianceOptionsPanel panel;

    ApplyListener(ComplianceOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onApply();
    }
}
