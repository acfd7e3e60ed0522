/*
 * Forwards each action event it receives to the stored KeyStoreView's handleAction, without
 * looking at the event object.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyStoreViewActionListener implements ActionListener {

    final KeyStoreView keyStoreView;

    KeyStoreViewActionListener(KeyStoreView that) {
        keyStoreView = that;
    }

    public void actionPerformed(ActionEvent e) {
        keyStoreView.handleAction();
    }
}
