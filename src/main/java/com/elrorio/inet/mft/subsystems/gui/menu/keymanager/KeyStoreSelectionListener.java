/*
 * Passes each tree selection change to KeyStoreView.onSelectionChanged, which shows the selected
 * item and updates the View and Remove buttons.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class KeyStoreSelectionListener implements TreeSelectionListener {

    final KeyStoreView keyStoreView;

    KeyStoreSelectionListener(KeyStoreView keyStoreView) {
        this.keyStoreView = keyStoreView;
    }

    public void valueChanged(TreeSelectionEvent e) {
        keyStoreView.onSelectionChanged(e);
    }
}
