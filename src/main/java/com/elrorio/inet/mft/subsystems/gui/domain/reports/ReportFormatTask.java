/*
 * Formats a report through BackgroundTask behind a busy dialog and passes the outcome to a
 * ReportFormatListener. start2 stores the listener, service and report and then starts the task.
 * run saves the format service's result in a field, and taskCompleted hands it to the listener as
 * data plus MIME type. On failure the error dialog is shown with this task as its listener.
 * Closing that dialog reaches the listener as a cancellation, just as taskCancelled does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatService;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class ReportFormatTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;

    private ReportFormatListener listener;
    private ReportFormatService formatService;
    private Report report;
    private ReportFormatService.Result result;

    public static ReportFormatTask create(Component parent) {
        return new ReportFormatTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ReportFormatTask(BackgroundTaskView taskView, ManagerErrorDialog errorDialog) {
        super(taskView);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    /**
     * Each argument is checked with Parameters.assertNotNull and stored before start(), so run and
     * the callbacks find all three fields set.
     */
    public void start2(ReportFormatListener listener, ReportFormatService formatService, Report report) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(formatService);
        this.formatService = formatService;
        Parameters.assertNotNull(report);
        this.report = report;
        start();
    }

    /**
     * Closing the error dialog counts as a cancelled format, so the listener handles failure and
     * cancellation through one callback.
     */
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onFormatCancelled(this);
    }

    protected void run() throws Exception {
        result = formatService.format(report);
    }

    protected void taskCompleted() {
        // The result is copied to a local and the field is cleared, so the task keeps no formatted
        // data after handing it to the listener.
        ReportFormatService.Result result = this.result;
        this.result = null;
        listener.onFormatted(this, result.data, result.mimeType);
    }

    protected void taskCancelled() {
        listener.onFormatCancelled(this);
    }

    protected void taskError(Exception e) {
        // The exception is loaded into the dialog, and the dialog is shown with this task as its
        // listener, which routes its closing to onClose above.
        errorDialog.showError(e);
        errorDialog.show(this);
    }
}
