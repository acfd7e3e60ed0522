/*
 * Callbacks for deleting a ManagerConnection: it was removed or deletion was cancelled, plus
 * onClose, which takes no arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

public interface DeleteConnectionListener {

    void onConnectionRemoved(ManagerConnection connection);
    void onDeleteCancelled();
    void onClose();
}
