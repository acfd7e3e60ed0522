/*
 * Calls KeyManagerPanel3.onDeleteClicked for every action event it receives, and passes on nothing
 * from the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyManagerActionListener implements ActionListener {

    final KeyManagerPanel3 keyManagerPanel3;

    KeyManagerActionListener(KeyManagerPanel3 keyManagerPanel3) {
        this.keyManagerPanel3 = keyManagerPanel3;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerPanel3.onDeleteClicked();
    }
}
