/*
 * Turns every action event into ConnectionsView.onAdd. The event is not read, so any component
 * this listener is attached to starts an add.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddConnectionAction implements ActionListener {

    final ConnectionsView connectionsView;

    AddConnectionAction(ConnectionsView connectionsView) {
        this.connectionsView = connectionsView;
    }

    public void actionPerformed(ActionEvent e) {
        connectionsView.onAdd();
    }
}
