/*
 * Turns each action event it receives into a call to onImportKey on the KeyManagerPanel given at
 * construction, and holds no other state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportButtonListener implements ActionListener {

    final KeyManagerPanel keyManagerPanel;

    ImportButtonListener(KeyManagerPanel keyManagerPanel) {
        this.keyManagerPanel = keyManagerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerPanel.onImportKey();
    }
}
