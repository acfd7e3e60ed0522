/*
 * Swing listener that calls accept on its KeyCreationDialog for every action event, whatever the
 * source or command of the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {
    
    final KeyCreationDialog keyCreationDialog;

    DelegatingActionListener(KeyCreationDialog keyCreationDialog) {
        this.keyCreationDialog = keyCreationDialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        keyCreationDialog.accept();
    }
}
