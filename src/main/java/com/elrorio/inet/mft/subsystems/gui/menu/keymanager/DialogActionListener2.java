/*
 * Forwards every action event it receives to the owning KeyGenerationDialog by calling its onOk
 * method; the event itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener2 implements ActionListener {
    final KeyGenerationDialog dialog;

    DialogActionListener2(KeyGenerationDialog keyGenerationDialog4) {
        this.dialog = keyGenerationDialog4;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.onOk();
    }
}
