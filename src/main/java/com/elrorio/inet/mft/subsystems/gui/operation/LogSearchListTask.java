/*
 * Loads the list of log searches for one domain through a Manager as a BackgroundTask.
 * startLogSearchLoad records the listener, manager and domain, then calls start(). run puts the
 * Manager's list into logSearches. taskCompleted takes the list and clears the field, then hands
 * the list to the LogSearchListListener. A failure opens the error dialog; closing it clears the
 * list and reports onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class LogSearchListTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;

	/**
	 * Receives the list from run. taskCompleted and onClose both clear it.
	 */
	private final AtomicReference<List<LogSearch>> logSearches;
	private LogSearchListListener listener;
	private Manager manager;
	private String domain;

	public static LogSearchListTask create(final Component component) {
		return new LogSearchListTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public LogSearchListTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.logSearches = new AtomicReference<List<LogSearch>>();
	}

	public void startLogSearchLoad(final LogSearchListListener listener, final Manager manager, final String domain) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		logSearches.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// The list is stored exactly as getLogSearches returns it, without copying.
		logSearches.set(manager.getLogSearches(domain));
	}

	protected void taskCompleted() {
		final List<LogSearch> loaded = logSearches.getAndSet(null);
		// getAndSet hands over the loaded list and clears the field in the same step.
		listener.onCompleted(this, loaded);
	}

	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// show(this) makes onClose run when the dialog is closed.
		errorDialog.show(this);
	}
}
