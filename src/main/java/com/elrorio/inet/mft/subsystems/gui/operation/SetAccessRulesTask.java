/*
 * Sends a domain's IP access rules to a Manager as a BackgroundTask. startAccessRulesUpdate keeps
 * the rule list in accessRules and calls start(). run converts the list to an array and passes it
 * to setAccessRules. taskCompleted gives the same list to the IpAccessRuleListListener.
 * Cancellation, or closing the error dialog after a failure, clears the list and reports
 * onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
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

public class SetAccessRulesTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Carries the caller's list from startAccessRulesUpdate through run to taskCompleted. The list
	 * itself is not copied.
	 */
	private final AtomicReference<List<IPAccessRule>> accessRules;

	private IpAccessRuleListListener listener;
	private Manager manager;
	private String domain;

	public static SetAccessRulesTask create(final Component component) {
		return new SetAccessRulesTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public SetAccessRulesTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.accessRules = new AtomicReference<List<IPAccessRule>>();
	}

	public void startAccessRulesUpdate(final IpAccessRuleListListener listener,
																		 final Manager manager,
																		 final String domain,
																		 final List<IPAccessRule> accessRules) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(accessRules);
		// The list is kept by reference, so changes the caller makes before run reads it are the
		// ones sent.
		this.accessRules.set(accessRules);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		accessRules.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		final List<IPAccessRule> ref = accessRules.get();
		// Copies the list into an array of exactly its size. For example, three rules become an
		// IPAccessRule[3], and an empty list becomes a zero-length array.
		final IPAccessRule[] stored = ref.toArray(new IPAccessRule[ref.size()]);
		manager.setAccessRules(domain, stored);
	}

	protected void taskCompleted() {
		final List<IPAccessRule> updated = accessRules.getAndSet(null);
		// The listener gets back the list that was sent, not rules read back from the Manager.
		listener.onCompleted(this, updated);
	}

	protected void taskCancelled() {
		accessRules.set(null);
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// show(this) registers this task as the dialog's listener, so closing the dialog reaches
		// onClose.
		errorDialog.show(this);
	}
}
