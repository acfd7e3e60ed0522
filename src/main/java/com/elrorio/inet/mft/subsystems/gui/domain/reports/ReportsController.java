/*
 * Connects a domain's reports tab (ReportsPanel) with the tasks and sub-controllers that load,
 * create, edit, view, copy and delete reports through a Manager. open must run before any other
 * operation. It stores the manager, GUI context and domain name, fills the report list from the
 * domain descriptor and registers this controller as the panel's listener. Panel actions are
 * forwarded to the matching helper, and each completion callback changes the shared report list
 * and hands it back to the panel to be sorted and shown. close clears the panel and drops all
 * per-domain state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteReportTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ReportCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ReportListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadReportsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreReportTask;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadReportsTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ReportsController implements DomainView, ReportsListener, ExportListener, EditListener,
        ReportDeleteListener, LoadReportsListener, ReportListener, ReportCallback {
    private final ReportsPanel reportsPanel;
    private final CreateReportController exporter;
    private final EditReportController editor;
    private final ReportPrintController viewer;
    private final ReportDeleteConfirmer confirmer;
    private final LoadReportsTask loader;
    private final StoreReportTask creator;
    private final DeleteReportTask remover;
    private Manager manager;
	private GuiContext context;
    private String domainName;
    /**
     * This list instance is shared with ReportsPanel through setReports, so adds, removes and
     * replacements made here change what the panel shows. It is null from close until the next
     * open.
     */
    private List<Report> reports;

    /**
     * Builds every helper on the same parent component, so their dialogs and progress windows are
     * placed relative to it. The panel is supplied by the caller.
     */
    public static ReportsController create(Component parent, ClipboardMenuController clipboard, ReportsPanel panel) {
        return new ReportsController(
                panel,
                CreateReportController.create(parent, clipboard),
                EditReportController.create(parent, clipboard),
                ReportPrintController.create(parent),
                new ReportDeleteConfirmer(parent),
                LoadReportsTask.create(parent),
                StoreReportTask.create(parent),
                DeleteReportTask.create(parent)
        );
    }

    /**
     * Each dependency is checked for null before it is stored. No domain state exists until open
     * is called.
     */
    public ReportsController(ReportsPanel reportsPanel, CreateReportController exporter, EditReportController editor,
                             ReportPrintController viewer, ReportDeleteConfirmer confirmer, LoadReportsTask loader, StoreReportTask creator,
                             DeleteReportTask remover) {

        Parameters.assertNotNull(reportsPanel);
        this.reportsPanel = reportsPanel;
        Parameters.assertNotNull(exporter);
        this.exporter = exporter;
        Parameters.assertNotNull(editor);
        this.editor = editor;
        Parameters.assertNotNull(viewer);
        this.viewer = viewer;
        Parameters.assertNotNull(confirmer);
        this.confirmer = confirmer;
        Parameters.assertNotNull(loader);
        this.loader = loader;
        Parameters.assertNotNull(creator);
        this.creator = creator;
        Parameters.assertNotNull(remover);
        this.remover = remover;
    }

    /**
     * The reports are read before the panel receives its listener and list, and onViewOpened is
     * called last, so the view is fully set up when domainViewListener hears about it.
     */
    public void open(DomainViewListener domainViewListener, Manager manager, GuiContext context,
                     DomainContext updateContext, DomainDescriptor descriptor, DomainStatistics statistics,
                     DomainLists lists) {

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(context);
        this.context = context;

        domainName = descriptor.getName();
        readReports(descriptor);
        reportsPanel.setListener(this);
        reportsPanel.setReports(reports);
        domainViewListener.onViewOpened(this);
    }

    /**
     * The panel is reset before the fields are nulled. After this, open must be called again
     * before any action or task callback, because manager, context and reports are all null.
     */
    public void close() {
        reportsPanel.reset();
        manager = null;
        context = null;
        domainName = null;
        reports = null;
    }

    public void update(DomainStatistics statistics) { }

    public void refresh() { }

    /**
     * The result arrives in onCompleted(LoadReportsTask, Report[]), which replaces the whole list
     * rather than merging into it.
     */
    public void reloadReports() {
        loader.loadReports(this, manager, domainName);
    }

    public void exportReport() {
        // The exporter receives the current list. A newly created report comes back through
        // reportCreated.
        exporter.start(this, manager, context.reportSettings, domainName, reports);
    }

    public void editReport(Report report) {
        editor.start(this, manager, context.reportSettings, domainName, report);
    }

    public void viewReport(Report report) {
        viewer.generate(context.viewerSettings, report);
    }

    public void copyReport(Report report) {
        // The copy keeps the source's name, description, search name, re-run flag and metrics, but
        // gets a new Date and 0 and null for the last two constructor arguments. Because the
        // stored result returns through onCompleted(StoreReportTask, Report) and replaceReport, it
        // replaces an entry with the same name instead of being added.
        Report reportToStore = new Report(report.getName(), new Date(), report.getDescription(), report.getSearchName(),
                report.isReRunSearch(), Algorithms.toArray(Algorithms.clone(report.getMetricses()), Metrics.class),
                0, null
        );
        creator.startReportStore(this, manager, domainName, reportToStore);
    }

    public void requestDelete(Report report) {
        // If the user answers YES, the confirmer calls back into deleteReport. The list changes
        // only when the delete task completes.
        confirmer.confirmDelete(this, report);
    }

    public void reportCreated(CreateReportController controller, Report report) {
        reports.add(report);
        reportsPanel.setReports(reports);
    }

    public void creationCancelled(CreateReportController controller) { }

    public void reportEdited(EditReportController controller, Report report) {
        replaceReport(report);
    }

    public void editCancelled(EditReportController controller) { }

    public void deleteReport(Report report) {
        remover.execute(this, manager, domainName, report);
    }

    public void onDeleteDone() { }

    public void onViewDone() { }

    public void onCompleted(LoadReportsTask task, Report[] loadedReports) {
        // Arrays.asList returns a fixed-size view. Copying it into a LinkedList lets reportCreated
        // add entries and onCompleted(DeleteReportTask, Report) remove them.
        reports = new LinkedList<Report>(Arrays.asList(loadedReports));
        reportsPanel.setReports(reports);
    }

    public void onCancelled(LoadReportsTask task) { }

    public void onCompleted(StoreReportTask task, Report report) {
        replaceReport(report);
    }

    public void onCancelled(StoreReportTask task) { }

    public void onCompleted(DeleteReportTask task, Report report) {
        // Removes the first entry equal to the returned report. If there is no such entry, the
        // list stays as it is, but the panel is still refreshed.
        reports.remove(report);
        reportsPanel.setReports(reports);
    }

    public void onCancelled(DeleteReportTask task) { }

    private void readReports(DomainDescriptor domainDescriptor) {
        ReportServiceDescriptor reportDescriptor =
                domainDescriptor.findServiceDescriptor(ReportServiceDescriptor.class);
        // Without a report service descriptor the domain starts with an empty mutable list, so
        // later additions still work.
        reports = reportDescriptor != null ? CollectionTools.list(reportDescriptor.getReports()) :
                new LinkedList<Report>();
    }

    /**
     * Entries are matched by name, and the matching list entry's getName must not be null. A
     * stored report whose name matches no entry is not added. The panel is refreshed in every
     * case.
     */
    private void replaceReport(Report storedReport) {
        boolean trackingEnabled = ReportsPanel.trackingEnabled;
        int i = 0;
        for (Report report : reports) {
            if (report.getName().equals(storedReport.getName())) {
                // List.set does not change the list's structure, so calling it inside the for-each
                // loop does not cause a ConcurrentModificationException.
                reports.set(i, storedReport);
				if (!trackingEnabled) {
					break;
				}
            }

            i++;
			
			if (trackingEnabled) {
				break;
			}
        }

        reportsPanel.setReports(reports);
    }
}
