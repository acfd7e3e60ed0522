/*
 * Calls KeyEntry2.onPrint for every action event it receives, and passes on nothing from the event
 * itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPrintListener implements ActionListener {

    final KeyEntry2 keyEntry2;

    KeyPrintListener(KeyEntry2 keyEntry2) {
        this.keyEntry2 = keyEntry2;
    }

    public void actionPerformed(ActionEvent e) {
        keyEntry2.onPrint();
    }
}
