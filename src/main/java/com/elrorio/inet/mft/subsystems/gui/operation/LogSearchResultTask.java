/*
 * Fetches one log search result as a String through a Manager, as a BackgroundTask.
 * startLogSearchResultLoad records the domain, account name and index, then calls start(). run
 * stores the Manager's answer in result. taskCompleted takes and clears that answer, then delivers
 * it with StringValueListener.onCompleted2. A failure shows the error dialog, and closing the
 * dialog reports onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class LogSearchResultTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;

	private final AtomicReference<String> result;
	private StringValueListener listener;
	private Manager manager;
	private String domain;
	private String accountName;
	/**
	 * Passed unchanged to getLogSearchResult; no range check is made here.
	 */
	private int index;

	public static LogSearchResultTask create(final Component component) {
		return new LogSearchResultTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public LogSearchResultTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.result = new AtomicReference<String>();
	}

	public void startLogSearchResultLoad(final StringValueListener listener,
																			 final Manager manager,
																			 final String domain,
																			 final String accountName,
																			 final int index) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(accountName);
		this.accountName = accountName;

		// index is the only argument without an assertNotNull, because a primitive int cannot be
		// null.
		this.index = index;
		
		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		result.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		result.set(manager.getLogSearchResult(domain, accountName, index));
	}

	protected void taskCompleted() {
		final String loaded = result.getAndSet(null);
		// Completion uses onCompleted2 on the listener, not onCompleted.
		listener.onCompleted2(this, loaded);
	}

	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// Closing this dialog runs onClose, which clears result and calls onCancelled.
		errorDialog.show(this);
	}
}
