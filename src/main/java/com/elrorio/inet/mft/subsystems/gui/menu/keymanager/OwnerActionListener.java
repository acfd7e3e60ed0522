/*
 * Action listener that ignores the event's details and calls onOwnerAction on the KeyManagerFrame
 * given at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

    final KeyManagerFrame keyManagerScreen;

    OwnerActionListener(KeyManagerFrame keyManagerScreen) {
        this.keyManagerScreen = keyManagerScreen;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerScreen.onOwnerAction();
    }
}
