/*
 * Action listener that calls onKeyFileBrowse on its SftpProxyFormView for every action event,
 * ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyFileBrowseAction implements ActionListener {

    final SftpProxyFormView view;

    KeyFileBrowseAction(SftpProxyFormView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onKeyFileBrowse();
    }
}
