/*
 * Turns any action event on the control it is attached to into a call to DbLogPanel.onCancel. The
 * event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final DbLogPanel panel;

    CancelActionListener(DbLogPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancel();
    }
}
