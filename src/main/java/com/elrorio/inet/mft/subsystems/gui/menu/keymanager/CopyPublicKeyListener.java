/*
 * Forwards each action event it receives to the owning KeyManagerPanel's onCopyPublicKey handler,
 * ignoring the event object itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyPublicKeyListener implements ActionListener {

    final KeyManagerPanel keyManagerPanel;

    CopyPublicKeyListener(KeyManagerPanel that) {
        keyManagerPanel = that;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerPanel.onCopyPublicKey();
    }
}
