/*
 * Receives the connection dialog's outcome: the known connections, the chosen one and the entered
 * credentials on confirmation, or a bare dismissal.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

import java.util.Set;

public interface ConnectionHandler {

    void onConnectionConfirmed(ConnectionDialogPresenter presenter, Set<ManagerConnection> connections,
                               ManagerConnection selectedConnection, String username, String password);
    void onDismissed(ConnectionDialogPresenter presenter);
}
