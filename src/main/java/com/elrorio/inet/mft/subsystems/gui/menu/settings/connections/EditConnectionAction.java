/*
 * Turns every action event into ConnectionsView.onEdit. The event is not read, so the view alone
 * decides what to edit.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditConnectionAction implements ActionListener {

    final ConnectionsView connectionsView;

    EditConnectionAction(ConnectionsView connectionsView) {
        this.connectionsView = connectionsView;
    }

    public void actionPerformed(ActionEvent e) {
        connectionsView.onEdit();
    }
}
