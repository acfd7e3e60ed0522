/*
 * Action listener that calls fireBrowseLogDirectory on its SftpProxyView for every action event,
 * ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final SftpProxyView view;

    CancelListener(SftpProxyView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.fireBrowseLogDirectory();
    }
}
