/*
 * Action listener that calls notifyListener on its WebDavProxyView for every action event, without
 * reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {

    final WebDavProxyView view;

    BrowseButtonListener(WebDavProxyView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.notifyListener();
    }
}
