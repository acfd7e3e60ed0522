/*
 * Forwards every selection change to LinkExpiresPanel.onRowSelected, including the interim events
 * sent while a selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LinkListSelectionListener implements ListSelectionListener {

    final LinkExpiresPanel linkExpiresPanel;

    LinkListSelectionListener(LinkExpiresPanel linkExpiresPanel) {
        this.linkExpiresPanel = linkExpiresPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        linkExpiresPanel.onRowSelected();
    }
}
