/*
 * Forwards every action event, ignoring its contents, to the compliance options panel's onCancel,
 * which decides what cancelling does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final ComplianceOptionsPanel panel;

    CancelListener(ComplianceOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancel();
    }
}
