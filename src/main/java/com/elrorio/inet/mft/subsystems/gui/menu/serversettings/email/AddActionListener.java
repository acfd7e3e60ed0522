/*
 * Forwards each action event to the link expiry panel's onAdd; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final LinkExpiresPanel linkExpiresPanel;

    AddActionListener(LinkExpiresPanel linkExpiresPanel) {
        this.linkExpiresPanel = linkExpiresPanel;
    }

    public void actionPerformed(ActionEvent e) {
        linkExpiresPanel.onAdd();
    }
}
