/*
 * Calls KeyStoreView.onRemove for every action event, which passes the selected entry to the
 * listener's remove request.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyStoreRemoveListener implements ActionListener {

    final KeyStoreView keyStoreView;

    KeyStoreRemoveListener(KeyStoreView keyStoreView) {
        this.keyStoreView = keyStoreView;
    }

    public void actionPerformed(ActionEvent e) {
        keyStoreView.onRemove();
    }
}
