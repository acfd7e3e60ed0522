/*
 * Turns each action event into a call to the key store view's onView and ignores the event's
 * details.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyStoreViewListener implements ActionListener {

    final KeyStoreView keyStoreView;

    KeyStoreViewListener(KeyStoreView keyStoreView) {
        this.keyStoreView = keyStoreView;
    }

    public void actionPerformed(ActionEvent e) {
        keyStoreView.onView();
    }
}
