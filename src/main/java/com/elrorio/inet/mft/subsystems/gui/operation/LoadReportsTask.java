/*
 * Fetches a domain's reports from a Manager and passes them to a LoadReportsListener. loadReports
 * checks and stores its arguments, then calls start(). run() puts the Manager's array into the
 * inherited value. ManagerValueTask hands that array to completed() and clears value, so no array
 * is kept once it is handed on. A cancellation or a closed error dialog ends in onCancelled
 * instead.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Loads the reports of a domain and hands them to a LoadReportsListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class LoadReportsTask extends ManagerValueTask<Report[]> {

    private LoadReportsListener listener;
    private Manager manager;
    private String domainName;

    public static LoadReportsTask create(Component parent) {
        return new LoadReportsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadReportsTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void loadReports(LoadReportsListener listener, Manager manager, String domainName) {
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
        // Whatever the Manager returns, empty or null included, goes to onCompleted unchanged.
        value.set(manager.getReports(domainName));
    }

    @Override
    protected void completed(Report[] reports) {
        listener.onCompleted(this, reports);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
