/*
 * Callback for a connection editor: it receives either the presenter with the edited
 * ManagerConnection, or the presenter alone when editing is cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

public interface EditConnectionListener {

    void onConnectionEdited(ConnectionPresenter presenter, ManagerConnection connection);
    void onEditCancelled(ConnectionPresenter presenter);
}
