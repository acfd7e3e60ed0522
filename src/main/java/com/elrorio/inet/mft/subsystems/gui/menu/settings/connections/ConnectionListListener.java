/*
 * Callbacks for a connection list: a ManagerConnection was selected, or adding, editing or
 * deleting one was requested.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

public interface ConnectionListListener {

    void onConnectionSelected(ManagerConnection connection);
    void onAddConnection();
    void onEditConnection(ManagerConnection connection);
    void onDeleteConnection(ManagerConnection connection);
}
