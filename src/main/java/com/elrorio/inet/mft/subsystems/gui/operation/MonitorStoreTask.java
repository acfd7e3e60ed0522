/*
 * Saves a directory monitor definition for one domain through a Manager and returns it to a
 * DirectoryMonitorListener once it is stored. storeMonitor keeps the listener, manager and domain
 * name, puts the monitor into an AtomicReference and calls start(). run passes domain and monitor
 * to the manager, and taskCompleted hands the monitor back while clearing the reference. A failure
 * shows the error dialog, and closing it clears the monitor and tells the listener cancelled.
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

public class MonitorStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Holds the monitor from storeMonitor until taskCompleted or onClose clears it; the
     * AtomicReference keeps the value visible between hooks on different threads.
     */
    private final AtomicReference<DirectoryMonitor> monitor;

    private DirectoryMonitorListener callback;
    private Manager manager;
    private String domainName;

    public static MonitorStoreTask create(Component parent) {
        return new MonitorStoreTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public MonitorStoreTask(BackgroundTaskView view,
                            ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        monitor = new AtomicReference<DirectoryMonitor>();
    }

    /**
     * Each argument is null-checked before it is stored, and start() comes after all of them so
     * run never reads an unset field.
     */
    public void storeMonitor(DirectoryMonitorListener callback, Manager manager,
                             String domainName, DirectoryMonitor monitor) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(monitor);
        this.monitor.set(monitor);
        start();
    }

    /**
     * The dialog's close ends the task as cancelled and drops the monitor that could not be
     * stored.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        monitor.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Stores the monitor under the domain name the caller supplied.
        manager.storeMonitor(domainName, monitor.get());
    }

    @Override
    protected void taskCompleted() {
        // Returns the stored monitor to the listener and clears the reference at the same time.
        callback.completed(this, monitor.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // Loads the exception into the dialog and shows it with this task as listener, so
        // dismissing it calls onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
