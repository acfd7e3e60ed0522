/*
 * Deletes a stored Report from a named domain through the Manager while a busy view is shown.
 * execute records the callback, Manager, domain and report, then calls start. run deletes by the
 * report's name, and taskCompleted passes the Report object back to the ReportCallback. A failure
 * opens the ManagerErrorDialog with this task as its listener, and closing it turns the error into
 * a cancellation for the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class DeleteReportTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorDialog;
    /**
     * Keeps the whole Report so the callback gets the object back, while only its name is sent to
     * the Manager.
     */
    private final AtomicReference<Report> pendingReport;

    private ReportCallback listener;
    private Manager manager;
    private String domainName;

    public static DeleteReportTask create(Component parentView) {
        return new DeleteReportTask(new BusyDialog(parentView), new ManagerErrorDialog(parentView));
    }

    public DeleteReportTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorDialog) {
        super(backgroundTaskView);
        assertNotNull(errorDialog);
        this.errorDialog = errorDialog;

        pendingReport = new AtomicReference<Report>();
    }

    public void execute(ReportCallback listener, Manager manager, String domainName, Report report) {
        assertNotNull(listener);
        this.listener = listener;
        assertNotNull(manager);
        this.manager = manager;
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(report);
        pendingReport.set(report);

        start();
    }

    /**
     * Called when the user closes the error dialog: it hides the dialog and reports a cancellation
     * rather than the error.
     */
    public void onClose(DetailedErrorDialog errorDialog) {
        this.errorDialog.hide();
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.deleteReport(domainName, pendingReport.get().getName());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) returns the report and clears the holder in one step.
        listener.onCompleted(this, pendingReport.getAndSet(null));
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
