/*
 * Forwards each action to the key manager panel's onOpen, so the button it is attached to triggers
 * that panel's open action.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsButtonListener implements ActionListener {

    final KeyManagerPanel keyManagerPanel;

    DetailsButtonListener(KeyManagerPanel keyManagerPanel) {
        this.keyManagerPanel = keyManagerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerPanel.onOpen();
    }
}
