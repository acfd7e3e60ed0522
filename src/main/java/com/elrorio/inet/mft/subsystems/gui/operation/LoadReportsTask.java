package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.audit.reporting.Report;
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
 * Loads the reports of a domain and hands them to a ReportListener2.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class LoadReportsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<Report[]> reports;

    private ReportListener2 listener;
    private Manager manager;
    private String domainName;

    public static LoadReportsTask create(Component parent) {
        return new LoadReportsTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public LoadReportsTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        reports = new AtomicReference<Report[]>();
    }

    public void loadReports(ReportListener2 listener, Manager manager, String domainName) {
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
        reports.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        reports.set(manager.getReports(domainName));
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, reports.getAndSet(null));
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
