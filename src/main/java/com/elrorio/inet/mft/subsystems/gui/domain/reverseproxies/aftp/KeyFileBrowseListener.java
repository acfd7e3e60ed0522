/*
 * Action listener that calls browseKeyFile on its AftpReverseProxyPanel for every action event,
 * whatever its source.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyFileBrowseListener implements ActionListener {

    /**
     * Set once at construction and never reassigned.
     */
    final AftpReverseProxyPanel panel;

    KeyFileBrowseListener(AftpReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.browseKeyFile();
    }
}
