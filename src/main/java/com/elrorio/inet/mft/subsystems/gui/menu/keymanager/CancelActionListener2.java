package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener2 implements ActionListener {

    final KeyCreationDialog keyCreationDialog;

    CancelActionListener2(KeyCreationDialog keyCreationDialog) {
        this.keyCreationDialog = keyCreationDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyCreationDialog.cancel();
    }
}
