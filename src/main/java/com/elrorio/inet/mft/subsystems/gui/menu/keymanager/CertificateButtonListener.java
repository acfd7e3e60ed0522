/*
 * Calls the key manager panel's onExportPublic on each action it receives, so the button it is
 * attached to starts that panel's public export.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateButtonListener implements ActionListener {

    final KeyManagerPanel keyManagerPanel;

    CertificateButtonListener(KeyManagerPanel keyManagerPanel) {
        this.keyManagerPanel = keyManagerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        keyManagerPanel.onExportPublic();
    }
}
