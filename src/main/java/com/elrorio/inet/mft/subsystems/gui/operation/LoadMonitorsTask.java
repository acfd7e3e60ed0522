/*
 * Fetches a domain's directory monitors from a Manager through the ManagerValueTask hooks.
 * loadMonitors fills its three fields and calls start(). run() stores the Manager's array in the
 * inherited value. ManagerValueTask later passes that array to completed() and clears value, or
 * calls cancelled() when the task is cancelled or its error dialog is closed.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Loads the directory monitors of a domain and hands them to a LoadMonitorsListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class LoadMonitorsTask extends ManagerValueTask<DirectoryMonitor[]> {

    private LoadMonitorsListener listener;
    private Manager manager;
    private String domainName;

    public static LoadMonitorsTask create(Component parent) {
        return new LoadMonitorsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadMonitorsTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    /**
     * Each argument is checked and stored before start(), so run() and the callbacks find them
     * set.
     */
    public void loadMonitors(LoadMonitorsListener listener, Manager manager, String domainName) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        start();
    }

    @Override
    protected void run() throws Exception {
        // The array is passed on as returned, so an empty or null result still ends in
        // onCompleted.
        value.set(manager.getMonitors(domainName));
    }

    @Override
    protected void completed(DirectoryMonitor[] monitors) {
        listener.onCompleted(this, monitors);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
