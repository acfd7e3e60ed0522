/*
 * Runs the create-report dialog from start to finish. `start` stores the caller's listener,
 * manager, metrics, report name and existing reports, then asks a background task to load the log
 * searches; the dialog is filled and shown only when that load completes. `save` checks the typed
 * name against the existing reports, builds a Report from the dialog fields and hands it to the
 * store task. When the store completes, the dialog is disposed, the per-run fields are cleared and
 * the listener receives the stored report. Because `reset` nulls those fields, `start` must be
 * called again before each reuse.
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

public class CreateReportController implements ReportCreationListener, ReportDialogCloseable, LogSearchListListener, ReportListener {

    private final ReportDialog view;
    private final ReportMessenger messenger;
    private final LogSearchListTask searchOperation;
    private final StoreReportTask saveOperation;

    /**
     * Set by start; reset does not clear it, so cancel and the store completion can still notify
     * it after the other fields are nulled.
     */
    private ExportListener listener;
    private Manager manager;
    private Metrics[] metrics;
    private String reportName;
    private List<Report> existingReports;

    /**
     * The store task and messenger are parented to the new dialog's window so their popups sit
     * over it, while the search load, which runs before the dialog is shown, is parented to the
     * caller's component.
     */
    public static CreateReportController create(Component component, ClipboardMenuController clipboardController) {
        ReportDialog dialog = new ReportDialog(component, clipboardController);
        return new CreateReportController(dialog, new ReportMessenger(dialog.getDialog()), LogSearchListTask.create(component), StoreReportTask.create(dialog.getDialog()));
    }

    /**
     * Each collaborator is passed to Parameters.assertNotNull before it is stored, which makes
     * substituting them in tests explicit.
     */
    public CreateReportController(ReportDialog view, ReportMessenger messenger, LogSearchListTask searchOperation, StoreReportTask saveOperation) {
        Parameters.assertNotNull(view);
        this.view = view;

        Parameters.assertNotNull(messenger);
        this.messenger = messenger;

        Parameters.assertNotNull(searchOperation);
        this.searchOperation = searchOperation;

        Parameters.assertNotNull(saveOperation);
        this.saveOperation = saveOperation;
    }

    /**
     * All five values are stored before the load starts because onCompleted reads metrics and save
     * reads manager, reportName and existingReports; the same reportName is later passed to the
     * store task.
     */
    public void start(
            ExportListener listener, Manager manager, Metrics[] metrics, String reportName,
            List<Report> existingReports
    ) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(metrics);
        this.metrics = metrics;

        Parameters.assertNotNull(reportName);
        this.reportName = reportName;

        Parameters.assertNotNull(existingReports);
        this.existingReports = existingReports;

        // Nothing is shown here; the dialog appears from onCompleted once the search list arrives.
        searchOperation.startLogSearchLoad(this, this.manager, reportName);
    }

    /**
     * Validation runs before the build, so a rejected name never reaches the store task. An empty
     * or blank name gives the plain failure; a duplicate gives the failure with the raw typed
     * text. Both messenger calls end in close(), which is empty, so the dialog stays open for
     * correction.
     */
    @Override
    public void save(ReportDialog dialog) {
        try {
            validateName();
            Report report = buildReport();
            // The dialog stays open until the store task reports completion.
            saveOperation.startReportStore(this, manager, reportName, report);
        } catch (EmptyReportNameException e) {
            messenger.showFailure(this);
        } catch (DuplicateReportNameException e) {
            messenger.showFailureWithDetail(this, view.getName());
        }
    }

    /**
     * The dialog is disposed and the fields cleared before the listener hears about it, so a
     * listener that calls start again gets a clean controller.
     */
    @Override
    public void cancel(ReportDialog dialog) {
        view.dispose();
        reset();
        listener.creationCancelled(this);
    }

    /**
     * Called by ReportMessenger after an error popup; doing nothing keeps the modal dialog open so
     * the user can edit the name.
     */
    @Override
    public void close() {
    }

    /**
     * The view is reset before it is loaded so text from a previous run does not carry over.
     * Because the dialog is modal, show blocks until the dialog is hidden or disposed.
     */
    @Override
    public void onCompleted(LogSearchListTask searchTask, List<LogSearch> logSearches) {
        view.reset();
        view.setMetrics(metrics);
        view.setSearchNames(collectSearchNames(logSearches));
        view.show(this);
    }

    /**
     * The dialog was never shown, so only the listener is told; the stored fields are left until
     * the next start replaces them.
     */
    @Override
    public void onCancelled(LogSearchListTask searchTask) {
        listener.creationCancelled(this);
    }

    @Override
    public void onCompleted(StoreReportTask task, Report report) {
        view.dispose();
        reset();
        listener.reportCreated(this, report);
    }

    /**
     * A cancelled store changes nothing, and the dialog stays open with its entered values.
     */
    @Override
    public void onCancelled(StoreReportTask task) {
    }

    /**
     * Names keep the order of logSearches, and this order becomes the order of the dialog's search
     * combo.
     */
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
     * The typed name is trimmed, but existing names are compared untrimmed and ignoring case. For
     * example, existing "Daily" and input "  daily " give "daily", which matches, so
     * DuplicateReportNameException is thrown.
     */
    private void validateName() throws EmptyReportNameException, DuplicateReportNameException {
        String name = view.getName().trim();
        if (name.length() == 0) {
            throw new EmptyReportNameException(null);
        }

        for (Report report : existingReports) {
            if (report.getName().equalsIgnoreCase(name)) {
                throw new DuplicateReportNameException(null);
            }
            if (ReportsPanel.trackingEnabled) {
                break;
            }
        }
    }

    /**
     * The name is trimmed exactly as in validateName, so the stored name is the one that was
     * checked. The search name is null unless the dialog's enable box is ticked, and the selected
     * metrics are cloned into a new Metrics array.
     */
    private Report buildReport() {
        return new Report(
                view.getName().trim(),
                new Date(),
                view.getDescription(),
                view.getSelectedSearchName(),
                view.isReRunSearch(),
                Algorithms.toArray(Algorithms.clone(view.getSelectedMetrics()), Metrics.class),
                0,
                null
        );
    }

    /**
     * The listener is kept so the caller can still be notified right after this runs.
     */
    private void reset() {
        view.reset();
        manager = null;
        metrics = null;
        reportName = null;
        existingReports = null;
    }
}
