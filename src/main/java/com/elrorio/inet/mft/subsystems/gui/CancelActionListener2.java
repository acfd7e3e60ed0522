/*
 * Calls cancel on the SelectionDialog2 given at construction whenever an action event arrives; the
 * event's contents are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener2 implements ActionListener {

    final SelectionDialog2 owner;
    CancelActionListener2(SelectionDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
