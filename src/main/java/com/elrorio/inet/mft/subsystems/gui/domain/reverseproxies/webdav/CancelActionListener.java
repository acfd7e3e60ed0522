/*
 * Action listener that calls onBrowse on the WebDavProxyDialog given to its constructor for every
 * action event, ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final WebDavProxyDialog dialog;

    CancelActionListener(WebDavProxyDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onBrowse();
    }
}
