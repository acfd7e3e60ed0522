/*
 * Replaces the account members of one group through a Manager, as a BackgroundTask.
 * startGroupUpdate records the domain and group name, puts the account-name array into
 * groupAccounts, then calls start(). run passes that array to setGroupAccounts. taskCompleted
 * returns the same array to the StringArrayListener. Cancellation, or closing the error dialog
 * after a failure, clears the array and reports onCancelled.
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

public class SetGroupAccountsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Holds the account-name array from startGroupUpdate until taskCompleted takes and clears it.
	 */
	private final AtomicReference<String[]> groupAccounts;

	private StringArrayListener listener;
	private Manager manager;
	private String domain;
	private String groupName;

	public static SetGroupAccountsTask create(final Component component) {
		return new SetGroupAccountsTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public SetGroupAccountsTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.groupAccounts = new AtomicReference<String[]>();
	}

	/**
	 * accountNames is stored by reference, not copied, so the array's contents when run executes
	 * are what get sent.
	 */
	public void startGroupUpdate(final StringArrayListener listener,
															 final Manager manager,
															 final String domain,
															 final String groupName, final String[] accountNames) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(groupName);
		this.groupName = groupName;

		assertNotNull(accountNames);
		this.groupAccounts.set(accountNames);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		groupAccounts.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// The array is sent as is; its order and any duplicates are left to the Manager.
		manager.setGroupAccounts(domain, groupName, groupAccounts.get());
	}

	protected void taskCompleted() {
		String[] updated = groupAccounts.getAndSet(null);
		// The listener receives the same array object that was sent.
		listener.onCompleted(this, updated);
	}

	protected void taskCancelled() {
		groupAccounts.set(null);
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// Closing this dialog runs onClose, which clears the array and calls onCancelled.
		errorDialog.show(this);
	}
}
