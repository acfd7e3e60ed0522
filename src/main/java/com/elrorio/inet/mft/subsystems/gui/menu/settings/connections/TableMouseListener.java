package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

/**
 * Calls the view's onEdit on a left-button double click. Single clicks, clicks with other buttons
 * and triple clicks do nothing, because the click count must equal exactly 2.
 */
class TableMouseListener extends MouseAdapter {

    final ConnectionsView connectionsView;

    TableMouseListener(ConnectionsView connectionsView) {
        this.connectionsView = connectionsView;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) connectionsView.onEdit();
    }
}
