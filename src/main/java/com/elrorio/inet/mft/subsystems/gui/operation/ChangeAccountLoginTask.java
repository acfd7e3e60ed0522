/*
 * Changes one account's login through a Manager as a BackgroundTask. changeLogin records the
 * target account and the new login, then calls start(). run reads the current Account, builds a
 * new Account from it, sets the new login, stores it, and leaves an AccountInfo for the result.
 * taskCompleted hands that AccountInfo to the listener. A cancellation, or closing the error
 * dialog after a failure, instead ends in listener.onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class ChangeAccountLoginTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Holds the AccountInfo built by run until taskCompleted takes it. getAndSet returns the value
	 * and clears the field in one step.
	 */
	private final AtomicReference<AccountInfo> result;

	private AccountInfoListener listener;
	private Manager manager;
	private String domain;
	private String accountName;
	private String login;

	public static ChangeAccountLoginTask create(final Component component) {
		return new ChangeAccountLoginTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public ChangeAccountLoginTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.result = new AtomicReference<>();
	}

	public void changeLogin(final AccountInfoListener listener,
											final Manager manager,
											final String domain,
											final String accountName,
											final String login) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(accountName);
		this.accountName = accountName;

		assertNotNull(login);
		this.login = login;

		// Every field is set before start(), because run reads them. A null argument fails its
		// assertNotNull before the task is started.
		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		result.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		final Account old = manager.getAccount(domain, accountName);
		final Account neww = new Account(old);
		neww.setLogin(login);
		manager.storeAccount(domain, neww);
		// result is set only after storeAccount returns. If the store throws, result stays empty
		// and the failure goes to taskError.
		result.set(new AccountInfo(neww));
	}

	protected void taskCompleted() {
		final AccountInfo stopped = result.getAndSet(null);
		listener.onCompleted(this, stopped);
	}

	protected void taskCancelled() {
		result.set(null);
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// show(this) makes this task the dialog's listener. Closing the dialog then runs onClose,
		// which clears result and reports the failure to the listener as a cancellation.
		errorDialog.show(this);
	}
}
