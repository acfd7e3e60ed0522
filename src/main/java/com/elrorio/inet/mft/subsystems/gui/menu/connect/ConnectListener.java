/*
 * Receives the connect flow's result: the selected connection with its loaded domain context and
 * server statistics, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;

public interface ConnectListener {
    public void onConnected(ConnectPresenter presenter, ManagerConnection connection, DomainContext domain, ServerStatistics statistics);

    public void onCancelled(ConnectPresenter presenter);
}
