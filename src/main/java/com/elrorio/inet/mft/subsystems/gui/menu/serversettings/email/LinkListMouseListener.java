/*
 * Starts editing in LinkExpiresPanel on a double click of the left button; single clicks and other
 * buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class LinkListMouseListener extends MouseAdapter {

    final LinkExpiresPanel linkExpiresPanel;

    LinkListMouseListener(LinkExpiresPanel linkExpiresPanel) {
        this.linkExpiresPanel = linkExpiresPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) linkExpiresPanel.onEdit();
    }
}
