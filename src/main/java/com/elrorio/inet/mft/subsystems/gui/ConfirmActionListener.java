/*
 * Calls confirm on the SelectionDialog2 given at construction whenever an action event arrives;
 * nothing is read from the event.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {

    final SelectionDialog2 owner;
    ConfirmActionListener(SelectionDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.confirm();
    }
}
