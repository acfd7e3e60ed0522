/*
 * Runs the edit-report dialog for one existing Report. `start` stores the listener, manager,
 * metrics, report name and the report itself, then loads the log searches. When the load
 * completes, the dialog is filled with the report's current values, titled with its name and
 * shown. OK builds a replacement Report that keeps the original name and hands it to the store
 * task; completion closes the dialog, clears state and notifies the listener with the stored
 * report. Unlike creation, there is no name check, since the name is never edited.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchListListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogSearchListTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ReportListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreReportTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class EditReportController implements EditReportPresenter, LogSearchListListener, ReportListener {

    private final EditReportDialog searchView;
    private final LogSearchListTask searchOperation;
    private final StoreReportTask saveOperation;

    private EditListener listener;
    private Manager manager;
    private Metrics[] metrics;
    private String reportName;
    /**
     * The report being edited; its name is reused unchanged by buildReport, and reset leaves it in
     * place until the next start.
     */
    private Report report;

    public static EditReportController create(
            Component component, ClipboardMenuController clipboardController
    ) {
        EditReportDialog dialog = new EditReportDialog(component, clipboardController);
        return new EditReportController(dialog, LogSearchListTask.create(component), StoreReportTask.create(dialog.getDialog()));
    }

    public EditReportController(EditReportDialog searchView, LogSearchListTask searchOperation, StoreReportTask saveOperation) {
        Parameters.assertNotNull(searchView);
        this.searchView = searchView;

        Parameters.assertNotNull(searchOperation);
        this.searchOperation = searchOperation;

        Parameters.assertNotNull(saveOperation);
        this.saveOperation = saveOperation;
    }

    /**
     * The values are stored before the load starts because onCompleted and populateView read
     * metrics and report, and onOk reads manager and reportName.
     */
    public void start(EditListener listener, Manager manager, Metrics[] metrics, String reportName, Report report) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(metrics);
        this.metrics = metrics;

        Parameters.assertNotNull(reportName);
        this.reportName = reportName;

        Parameters.assertNotNull(report);
        this.report = report;

        searchOperation.startLogSearchLoad(this, this.manager, reportName);
    }

    /**
     * No validation is needed here because the name comes from the stored report rather than from
     * user input.
     */
    public void onOk(EditReportDialog dialog) {
        Report report = buildReport();
        saveOperation.startReportStore(this, manager, reportName, report);
    }

    /**
     * The dialog is closed and the fields cleared before the listener is told, so the listener may
     * call start again straight away.
     */
    public void onCancel(EditReportDialog dialog) {
        searchView.close();
        reset();
        listener.editCancelled(this);
    }

    /**
     * The view is filled before show, which blocks if the dialog is modal, so the user never sees
     * empty fields.
     */
    public void onCompleted(LogSearchListTask searchTask, List<LogSearch> logSearches) {
        populateView(logSearches);
        searchView.setTitle(report.getName());
        searchView.show(this);
    }

    /**
     * The dialog was never shown, so only the listener is notified.
     */
    public void onCancelled(LogSearchListTask searchTask) {
        listener.editCancelled(this);
    }

    public void onCompleted(StoreReportTask task, Report report) {
        searchView.close();
        reset();
        listener.reportEdited(this, report);
    }

    /**
     * A cancelled store leaves the dialog open with the user's edits.
     */
    public void onCancelled(StoreReportTask task) {
    }

    private Collection<String> collectSearchNames(List<LogSearch> logSearches) {
        boolean tracking = ReportsPanel.trackingEnabled;
        List names = new LinkedList();
        for (LogSearch search : logSearches) {
            names.add(search.getName());
            if (tracking) {
                break;
            }
        }
        return names;
    }

    /**
     * The view is reset first so choices from an earlier report do not remain, then the search
     * names are set before the selected one is applied. The option is ticked only if at least one
     * search exists and the report had it set: with no searches it stays false even when
     * report.isReRunSearch() is true.
     */
    private void populateView(List<LogSearch> logSearches) {
        searchView.reset();
        searchView.setMetrics(metrics);
        searchView.setFilterItems(collectSearchNames(logSearches));
        searchView.setDescription(report.getDescription());
        searchView.setSelectedMetrics(report.getMetricses());
        searchView.setSelectedFilter(report.getSearchName());
        searchView.setOptionSelected(!logSearches.isEmpty() && report.isReRunSearch());
    }

    /**
     * The original name is kept, the timestamp is taken at build time, and the selected metrics
     * are cloned into a fresh Metrics array.
     */
    private Report buildReport() {
        return new Report(
                report.getName(),
                new Date(),
                searchView.getDescription(),
                searchView.getSelectedFilter(),
                searchView.isOptionSelected(),
                Algorithms.toArray(Algorithms.clone(searchView.getSelectedMetrics()), Metrics.class),
                0,
                null
        );
    }

    /**
     * report and listener are not cleared; start replaces report on the next run.
     */
    private void reset() {
        searchView.reset();
        manager = null;
        metrics = null;
        reportName = null;
    }
}
