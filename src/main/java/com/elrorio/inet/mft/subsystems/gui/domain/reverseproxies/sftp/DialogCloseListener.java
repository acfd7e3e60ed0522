/*
 * Window adapter that calls fireBrowseLogDirectory on its SftpProxyView when the window is
 * closing; other window events are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final SftpProxyView view;

    DialogCloseListener(SftpProxyView view) {
        this.view = view;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        view.fireBrowseLogDirectory();
    }
}
