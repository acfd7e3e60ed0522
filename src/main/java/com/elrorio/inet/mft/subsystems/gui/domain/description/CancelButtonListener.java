/*
 * Forwards every action event from its source to DescriptionPanel.onCancel on the panel given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.description;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final DescriptionPanel panel;

    CancelButtonListener(DescriptionPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancel();
    }
}
