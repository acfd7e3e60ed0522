/*
 * Action listener that calls onBrowseKeyFile on its FtpReverseProxyView2 for every action event,
 * ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseKeyFileListener implements ActionListener {

    /**
     * Set once at construction; every event goes to this same view.
     */
    final FtpReverseProxyView2 ftpReverseProxyView2;

    BrowseKeyFileListener(FtpReverseProxyView2 ftpReverseProxyView2) {
        this.ftpReverseProxyView2 = ftpReverseProxyView2;
    }

    public void actionPerformed(ActionEvent e) {
        ftpReverseProxyView2.onBrowseKeyFile();
    }
}
