/*
 * Forwards every action event from its source to DescriptionPanel.onOk on the panel given at
 * construction, ignoring its details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.description;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

    final DescriptionPanel panel;

    OkButtonListener(DescriptionPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onOk();
    }
}
