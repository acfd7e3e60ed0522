/*
 * Turns every action event into ConnectionsView.onDelete. The event is not read, so the view alone
 * decides what gets deleted.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteConnectionAction implements ActionListener {

    final ConnectionsView connectionsView;

    DeleteConnectionAction(ConnectionsView connectionsView) {
        this.connectionsView = connectionsView;
    }

    public void actionPerformed(ActionEvent e) {
        connectionsView.onDelete();
    }
}
