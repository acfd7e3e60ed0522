/*
 * Action listener that calls fireTest on its SftpProxyView for every action event it receives,
 * ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartDirectoryBrowseListener implements ActionListener {

    final SftpProxyView view;

    StartDirectoryBrowseListener(SftpProxyView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.fireTest();
    }
}
