/*
 * Presenter for one domain's connection list. open stores the manager and domain, takes the
 * domain's connection list, shows it, and only then registers as the panel's listener. Selecting a
 * row fills and shows the close-session dialog. On OK, the dialog is closed and
 * ConnectionCloseTask is asked to close the chosen scope of sessions for that row. When the task
 * reports completion, the closed connection is removed from the held list and the panel is
 * redrawn; close clears all held state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionCloseTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionStatisticsListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.util.List;

public class ConnectionStatisticsPresenter implements StatisticsListener, CloseSessionListener, ConnectionStatisticsListener {

    //<fields> ---------------------------------------------------------------

    private final ConnectionStatisticsPanel view;
    private final CloseSessionDialog dialog;
    private final ConnectionCloseTask operation;

    private Manager manager;
    private String domain;

    /**
     * This is the list taken on open. completed removes entries from it, so it must be a mutable
     * list.
     */
    private List<ConnectionStatistics> statistics;
    /**
     * This is the row from the last select; onOk passes it to the close task.
     */
    private ConnectionStatistics selected;

    //<init> -----------------------------------------------------------------

    public static ConnectionStatisticsPresenter create(Component parent, ConnectionStatisticsPanel view) {

        // The dialog and the close task are both built against the same parent component.
        return new ConnectionStatisticsPresenter(view, new CloseSessionDialog(parent), ConnectionCloseTask.create(parent));
    }

    public ConnectionStatisticsPresenter(ConnectionStatisticsPanel view, CloseSessionDialog dialog, ConnectionCloseTask operation) {

        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(dialog);
        this.dialog = dialog;

        Parameters.assertNotNull(operation);
        this.operation = operation;
    }

    //<methods> --------------------------------------------------------------

    public void open(Manager manager, String domain, DomainStatistics statistics) {

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(domain);
        this.domain = domain;

        // There is no null check on the DomainStatistics argument; a null value throws here.
        this.statistics = statistics.getConnectionStatistics();
        refresh();

        // The listener is registered after the first refresh, so selection events only start once
        // data is shown.
        view.setListener(this);
    }

    public void close() {

        view.reset();

        manager = null;
        domain = null;

        statistics = null;
        selected = null;
    }

    public void update(DomainStatistics statistics) {

        view.setStatistics(statistics.getConnectionStatistics());
    }

    public void select(ConnectionStatisticsPanel sender, ConnectionStatistics statistics) {

        selected = statistics;

        dialog.populate(statistics);
        // The dialog is modal, so onOk or onCancel runs before this call returns.
        dialog.show(this);
    }

    public void onOk(CloseSessionDialog sender) {

        dialog.close();
        // The selector is read after close; disposing only drops the native window, so the radio
        // states are still available.
        operation.closeConnection(this, manager, domain, selected, dialog.getSelector());
    }

    public void onCancel(CloseSessionDialog sender) {

        dialog.close();
    }

    public void completed(ConnectionCloseTask sender, ConnectionStatistics statistics) {

        // Removal relies on ConnectionStatistics equality; if no entry matches, the list stays
        // unchanged but the panel is still redrawn.
        this.statistics.remove(statistics);
        refresh();
    }

    public void cancelled(ConnectionCloseTask sender) {

    }

    //<helpers> --------------------------------------------------------------

    private void refresh() {

        view.setStatistics(statistics);
    }

}
