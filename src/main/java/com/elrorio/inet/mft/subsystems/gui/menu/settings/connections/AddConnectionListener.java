/*
 * Outcome callbacks of an AddConnectionController: either a new ManagerConnection was added, or
 * adding was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

public interface AddConnectionListener {

    void onConnectionAdded(AddConnectionController controller, ManagerConnection connection);
    void onAddCancelled(AddConnectionController controller);
}
