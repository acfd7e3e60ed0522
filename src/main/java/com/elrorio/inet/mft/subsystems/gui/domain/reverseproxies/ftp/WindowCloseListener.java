/*
 * Window adapter that calls fireUpdate on its FtpReverseProxyView when the window is closing;
 * other window events are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final FtpReverseProxyView view;

    WindowCloseListener(FtpReverseProxyView view) {
        this.view = view;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        view.fireUpdate();
    }
}
