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

/**
 * Loads the directory monitors of a domain and hands them to a DirectoryMonitorListener2.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class LoadMonitorsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<DirectoryMonitor[]> monitors;

    private DirectoryMonitorListener2 listener;
    private Manager manager;
    private String domainName;

    public static LoadMonitorsTask create(Component parent) {
        return new LoadMonitorsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadMonitorsTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        monitors = new AtomicReference<DirectoryMonitor[]>();
    }

    public void loadMonitors(DirectoryMonitorListener2 listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        monitors.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        monitors.set(manager.getMonitors(domainName));
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, monitors.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
