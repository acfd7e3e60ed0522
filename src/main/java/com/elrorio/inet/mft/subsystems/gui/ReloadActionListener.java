/*
 * Calls onDisconnect on the MainWindow given at construction whenever an action event arrives;
 * nothing is read from the event.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {

    final MainWindow owner;
    ReloadActionListener(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onDisconnect();
    }
}
