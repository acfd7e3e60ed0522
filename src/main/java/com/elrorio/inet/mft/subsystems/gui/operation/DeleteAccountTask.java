/*
 * Deletes one account through a Manager as a BackgroundTask. startDelete puts the AccountInfo to
 * delete into result and calls start(). run deletes the account in the given domain by that
 * entry's login. taskCompleted passes the same, now deleted, AccountInfo back to the
 * AccountInfoTaskListener. A failure shows the error dialog, and closing the dialog reports
 * onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class DeleteAccountTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Carries the account to delete from startDelete through run to taskCompleted. It is cleared
	 * on completion, on cancellation and when the error dialog is closed.
	 */
	private final AtomicReference<AccountInfo> result;

	private AccountInfoTaskListener listener;
	private Manager manager;
	private String domain;

	public static DeleteAccountTask create(final Component component) {
		return new DeleteAccountTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public DeleteAccountTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.result = new AtomicReference<>();
	}

	public void startDelete(final AccountInfoTaskListener listener,
													final Manager manager,
													final String domain,
													final AccountInfo oldAccount) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(oldAccount);
		this.result.set(oldAccount);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		result.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// Deletion is keyed by the login of the stored AccountInfo, not by a separate account
		// name.
		manager.deleteAccount(domain, result.get().getLogin());
	}

	protected void taskCompleted() {
		final AccountInfo updated = result.getAndSet(null);
		// The listener receives the entry that was passed to startDelete, not a value read back
		// from the Manager.
		listener.onCompleted(this, updated);
	}

	protected void taskCancelled() {
		result.set(null);
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// Closing this dialog runs onClose, which clears result and reports the failure as
		// onCancelled.
		errorDialog.show(this);
	}
}
