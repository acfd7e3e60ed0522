package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Refreshes the view's buttons on each selection event. That includes events fired while a
 * selection is still being adjusted, because the adjusting flag is not checked.
 */
class TableSelectionListener implements ListSelectionListener {

    final ConnectionsView connectionsView;

    TableSelectionListener(ConnectionsView connectionsView) {
        this.connectionsView = connectionsView;
    }

    public void valueChanged(ListSelectionEvent e) {
        connectionsView.updateButtons();
    }
}
