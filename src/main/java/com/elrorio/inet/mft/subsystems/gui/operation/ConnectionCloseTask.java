/*
 * Asks the management service to close one connection of a domain, picked by the addresses, ports
 * and user name held in a ConnectionStatistics entry, together with a CloseSessionSelector.
 * closeConnection stores the listener, manager, domain name and selector, puts the statistics
 * entry into an AtomicReference and calls start(). run takes the five identifying values out of
 * that entry for the manager call. On success the same entry is returned to the
 * ConnectionStatisticsListener; on failure the error dialog is shown, and closing it reports a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class ConnectionCloseTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Holds the entry that names the connection; taskCompleted and onClose both clear it, so the
     * task keeps no reference once it has finished.
     */
    private final AtomicReference<ConnectionStatistics> statistics;

    private ConnectionStatisticsListener callback;
    private Manager manager;
    private String domainName;
    private CloseSessionSelector selector;

    public static ConnectionCloseTask create(Component parent) {
        return new ConnectionCloseTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }


    public ConnectionCloseTask(BackgroundTaskView view,
                               ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        statistics = new AtomicReference<ConnectionStatistics>();
    }


    /**
     * All five arguments are null-checked before they are kept, and start() comes last, so run
     * sees the domain, the selector and the entry already set.
     */
    public void closeConnection(ConnectionStatisticsListener callback, Manager manager,
                                String domainName, ConnectionStatistics statistics,
                                CloseSessionSelector selector) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(statistics);
        this.statistics.set(statistics);
        Parameters.assertNotNull(selector);
        this.selector = selector;
        start();
    }

    /**
     * When the error dialog closes, the entry of the connection that failed to close is dropped
     * and the listener is told cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        statistics.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // The entry is read once into a local so all five values passed below come from the same
        // object.
        ConnectionStatistics stat = statistics.get();
        // The connection is named by local address and port, remote address and port and user
        // name, all from the entry; the selector is passed through as given to closeConnection.
        manager.closeDomainConnection(
                domainName,
                stat.getLocalAddress(),
                stat.getLocalPort(),
                stat.getRemoteAddress(),
                stat.getRemotePort(),
                stat.getUsername(),
                selector);
    }

    @Override
    protected void taskCompleted() {
        // Gives the listener the entry it asked to close and clears the reference in the same
        // atomic step.
        callback.completed(this, statistics.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The exception is loaded into the dialog before it is shown; passing this task as
        // listener makes the dialog's closing call onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
