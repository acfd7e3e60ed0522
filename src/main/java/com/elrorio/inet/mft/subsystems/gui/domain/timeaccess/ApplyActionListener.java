/*
 * Forwards every action event it receives to the owning time access panel's onApply handler,
 * ignoring the event's contents.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

    final TimeAccessPanel panel;

    ApplyActionListener(TimeAccessPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onApply();
    }
}
