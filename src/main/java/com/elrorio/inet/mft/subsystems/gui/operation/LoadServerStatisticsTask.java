/*
 * Fetches the current ServerStatistics from Manager in a background run and passes them to a
 * ServerStatisticsListener. launch records the listener and manager and starts the task. run
 * stores the single getServerStatistics result, which taskCompleted hands over and clears. On an
 * error the ManagerErrorDialog is shown, and closing it reports the task as cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class LoadServerStatisticsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private ServerStatisticsListener listener;
    private Manager manager;
    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<ServerStatistics> result;


    public static LoadServerStatisticsTask create(Component parent) {
        return new LoadServerStatisticsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadServerStatisticsTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        this.result = new AtomicReference<ServerStatistics>();
    }

    public void launch(ServerStatisticsListener listener, Manager manager) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        start();
    }

    /**
     * Error dialog closed: hide it, drop any stored statistics and report cancellation.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        result.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // If getServerStatistics throws, nothing is stored and the exception goes to taskError
        // instead.
        result.set(manager.getServerStatistics());
    }

    @Override
    protected void taskCompleted() {
        // The statistics are handed over and the reference cleared in one atomic step.
        listener.onCompleted(this, result.getAndSet(null));

    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorDialog.showError(e);
        errorDialog.show(this);
    }

}
