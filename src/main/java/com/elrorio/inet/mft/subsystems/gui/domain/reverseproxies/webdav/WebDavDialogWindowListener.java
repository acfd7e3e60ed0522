/*
 * Window adapter that calls onBrowse on its WebDavProxyDialog when the window is closing; all
 * other window events are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WebDavDialogWindowListener extends WindowAdapter {

    final WebDavProxyDialog dialog;

    WebDavDialogWindowListener(WebDavProxyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onBrowse();
    }
}
