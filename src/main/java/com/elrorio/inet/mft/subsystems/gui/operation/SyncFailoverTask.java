/*
 * Calls a Manager's syncServerState with the server described in a failover configuration, then
 * gives that configuration back to a SyncFailoverListener. synchronize checks its arguments, keeps
 * listener and manager, puts the configuration in the inherited value and calls start(). run()
 * unpacks the configuration into syncServerState's arguments. Completion hands the same
 * configuration to completed() and clears value; a cancellation or a closed error dialog calls
 * cancelled().
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Synchronizes the server with the failover server of the given configuration (its domains,
 * accounts and settings) and hands the configuration to a SyncFailoverListener when done.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class SyncFailoverTask extends ManagerValueTask<FailoverServiceConfiguration> {

    private SyncFailoverListener listener;
    private Manager manager;

    public static SyncFailoverTask create(Component parent) {
        return new SyncFailoverTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SyncFailoverTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void synchronize(SyncFailoverListener listener, Manager manager, FailoverServiceConfiguration configuration) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(configuration);
        value.set(configuration);
        start();
    }

    @Override
    protected void run() throws Exception {
        FailoverServiceConfiguration failover = value.get();
        // Host, port, connection timeout, username and password all come from this nested
        // ManagerConfiguration. Only the IP substitutor comes from the failover configuration
        // itself, and the last argument is always the literal true.
        ManagerConfiguration server = failover.getManagerConfiguration();
        manager.syncServerState(server.getHost(), server.getPort(), server.getConnectionTimeout(), server.getUsername(),
                server.getPassword(), failover.getIpSubstitutor(), true);
    }

    @Override
    protected void completed(FailoverServiceConfiguration configuration) {
        listener.onCompleted(this, configuration);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
