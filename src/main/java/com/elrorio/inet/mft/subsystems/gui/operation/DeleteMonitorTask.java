/*
 * Deletes one directory monitor from a named service through the Manager and reports the outcome
 * to a DeleteMonitorListener. begin stores the listener, manager, service name and monitor, then
 * calls start. run uses only the monitor's name for the delete. Success returns the monitor object
 * itself to the listener. An error shows the ManagerErrorDialog with this task as its close
 * listener, so when the user closes that dialog the listener gets onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class DeleteMonitorTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorView;
    /**
     * This holds the monitor passed to begin so that run and taskCompleted can read it. Because it
     * is an AtomicReference, the latest value is visible to whichever thread runs those methods.
     * Completion clears it.
     */
    private final AtomicReference<DirectoryMonitor> pendingMonitor;
    private DeleteMonitorListener listener;
    private Manager manager;
    private String serviceName;

    public static DeleteMonitorTask create(Component parent) {
        return new DeleteMonitorTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public DeleteMonitorTask(BackgroundTaskView view, ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        pendingMonitor = new AtomicReference<DirectoryMonitor>();
    }

    /**
     * Each argument goes through Parameters.assertNotNull before it is stored. Every field is set
     * before start, which is the last step.
     */
    public void begin(DeleteMonitorListener client, Manager manager,
                      String serviceName, DirectoryMonitor monitor) {
        Parameters.assertNotNull(client);
        listener = client;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(monitor);
        pendingMonitor.set(monitor);
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog error) {
        // Closing the error dialog hides it and reports a cancellation. An error therefore never
        // reaches the listener as a completion.
        errorView.hide();
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteMonitor(serviceName, pendingMonitor.get().getName());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) passes the deleted monitor to the listener and drops the task's own
        // reference in the same step.
        listener.onCompleted(this, pendingMonitor.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }
}
