/*
 * Forwards each action event to the link expiry panel's onEdit and ignores the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final LinkExpiresPanel linkExpiresPanel;

    EditActionListener(LinkExpiresPanel linkExpiresPanel) {
        this.linkExpiresPanel = linkExpiresPanel;
    }

    public void actionPerformed(ActionEvent e) {
        linkExpiresPanel.onEdit();
    }
}
