/*
 * Forwards each action to KeyManagerPanel2's onEdit; which entry is edited, and what happens with
 * none selected, is decided by the panel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final KeyManagerPanel2 keyManagerPanel2;

    EditActionListener(KeyManagerPanel2 keyManagerPanel2) {
        this.keyManagerPanel2 = keyManagerPanel2;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerPanel2.onEdit();
    }
}
