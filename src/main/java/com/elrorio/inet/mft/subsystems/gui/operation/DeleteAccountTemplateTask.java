/*
 * Deletes one account template through a Manager as a BackgroundTask. startTemplateDelete keeps
 * the AccountTemplate in an AtomicReference and calls start(). run asks the Manager to delete the
 * template with that name in the given domain. taskCompleted returns the same template object to
 * the AccountTemplateListener. A failure opens the error dialog, and closing the dialog reports
 * onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class DeleteAccountTemplateTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Holds the template from startTemplateDelete until taskCompleted takes and clears it. It is
	 * also cleared on cancellation and on dialog close.
	 */
	private final AtomicReference<AccountTemplate> template;

	private AccountTemplateListener listener;
	private Manager manager;
	private String domain;

	public static DeleteAccountTemplateTask create(final Component component) {
		return new DeleteAccountTemplateTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public DeleteAccountTemplateTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.template = new AtomicReference<>();
	}

	public void startTemplateDelete(final AccountTemplateListener listener,
																	final Manager manager,
																	final String domain,
																	final AccountTemplate accountTemplate) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(accountTemplate);
		this.template.set(accountTemplate);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		template.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// The template is identified only by getName(); no other template fields are sent.
		manager.deleteAccountTemplate(domain, template.get().getName());
	}

	protected void taskCompleted() {
		final AccountTemplate updated = template.getAndSet(null);
		// The listener receives the template object it passed in, not a reloaded one.
		listener.onCompleted(this, updated);
	}

	protected void taskCancelled() {
		template.set(null);
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// show(this) registers this task as the dialog's listener, so closing the dialog leads to
		// onClose.
		errorDialog.show(this);
	}

}
