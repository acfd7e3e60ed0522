/*
 * Action listener that calls fireCancel on the FtpReverseProxyView given to its constructor for
 * every action event, without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseLogActionListener implements ActionListener {

    final FtpReverseProxyView view;

    BrowseLogActionListener(FtpReverseProxyView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.fireCancel();
    }
}
