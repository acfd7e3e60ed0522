/*
 * Stores a reverse proxy ResourceDescriptor for a domain through a Manager, as a BackgroundTask.
 * startReverseProxyStore records the domain, keeps the descriptor in resource, and calls start().
 * run passes the descriptor to storeReverseProxy. taskCompleted takes and clears it, then returns
 * it to the ResourceDescriptorListener. A failure opens the error dialog; closing the dialog
 * clears the descriptor and reports onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class StoreReverseProxyTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Carries the descriptor from startReverseProxyStore through run to taskCompleted. getAndSet
	 * clears it on completion.
	 */
	private final AtomicReference<ResourceDescriptor> resource;

	private ResourceDescriptorListener listener;
	private Manager manager;
	private String domain;

	public static StoreReverseProxyTask create(final Component component) {
		return new StoreReverseProxyTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public StoreReverseProxyTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.resource = new AtomicReference<>();
	}

	public void startReverseProxyStore(final ResourceDescriptorListener listener,
																		 final Manager manager,
																		 final String domain,
																		 final ResourceDescriptor resourceDescriptor) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(domain);
		this.domain = domain;

		assertNotNull(resourceDescriptor);
		this.resource.set(resourceDescriptor);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		resource.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// The descriptor is sent exactly as it was given to startReverseProxyStore.
		manager.storeReverseProxy(domain, resource.get());
	}

	protected void taskCompleted() {
		final ResourceDescriptor stored = resource.getAndSet(null);
		// The listener receives the same descriptor instance that run sent.
		listener.onCompleted(this, stored);
	}

	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// show(this) registers this task as the dialog's listener, so closing the dialog leads to
		// onClose and then to listener.onCancelled.
		errorDialog.show(this);
	}

}
