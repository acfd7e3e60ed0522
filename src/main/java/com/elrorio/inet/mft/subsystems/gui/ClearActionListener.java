/*
 * Calls onSessions on the MainWindow given at construction whenever an action event arrives; the
 * event's own details are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {

    final MainWindow owner;
    ClearActionListener(MainWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onSessions();
    }
}
