/*
 * Asks a Manager whether one account's key is in use, as a BackgroundTask. checkKeyUsage records
 * the listener, manager and account name, then calls start(). run stores the Manager's answer in
 * keyUsed. taskCompleted reports the account name together with that flag. A failure shows the
 * error dialog, and closing the dialog reports onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import static com.elrorio.util.Parameters.assertNotNull;

public class KeyUsageCheckTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;

	private FlaggedNameListener listener;
	private Manager manager;
	private String accountName;
	/**
	 * Written by run and read by taskCompleted. It is false until a run succeeds.
	 */
	private boolean keyUsed;

	public static KeyUsageCheckTask create(final Component component) {
		return new KeyUsageCheckTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public KeyUsageCheckTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
	}

	/**
	 * No domain is taken; the check is keyed by the account name alone.
	 */
	public void checkKeyUsage(final FlaggedNameListener listener, final Manager manager, final String accountName) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(accountName);
		this.accountName = accountName;
		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		this.keyUsed = manager.isKeyUsed(accountName);
	}

	protected void taskCompleted() {
		// Passes back the accountName that was checked, so the listener can tell which account the
		// flag refers to.
		listener.onCompleted(this, accountName, keyUsed);
	}

	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// Closing the dialog runs onClose, which reports the failure to the listener as
		// onCancelled.
		errorDialog.show(this);
	}
	
}
