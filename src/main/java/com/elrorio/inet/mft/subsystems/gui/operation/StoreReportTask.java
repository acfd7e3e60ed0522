/*
 * Stores one audit Report for a domain through a Manager, as a BackgroundTask. startReportStore
 * records the domain, keeps the Report in an AtomicReference, and calls start(). run passes the
 * Report to storeReport. taskCompleted takes and clears the Report, then hands it to the
 * ReportListener. A failure shows the error dialog, and closing the dialog clears the Report and
 * reports onCancelled.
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

public class StoreReportTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Holds the Report from the start call until taskCompleted takes it with getAndSet.
	 */
	private final AtomicReference<Report> report;

	private ReportListener listener;
	private Manager manager;
	private String domain;

	public static StoreReportTask create(final Component component) {
		return new StoreReportTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public StoreReportTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.report = new AtomicReference<>();
	}

	public void startReportStore(final ReportListener listener,
															 final Manager manager,
															 final String domain,
															 final Report report) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(report);
		this.report.set(report);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		report.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// The Report object is sent as the caller supplied it.
		manager.storeReport(domain, report.get());
	}

	protected void taskCompleted() {
		final Report stored = report.getAndSet(null);
		// The listener gets the same Report instance that was stored, not one read back.
		listener.onCompleted(this, stored);
	}

	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// Closing this dialog reaches onClose, which ends the task as a cancellation.
		errorDialog.show(this);
	}

}
