/*
 * Action listener that calls fireOk on its SftpProxyView for every action event, without reading
 * the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectListener implements ActionListener {

    final SftpProxyView view;

    ConnectListener(SftpProxyView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.fireOk();
    }
}
