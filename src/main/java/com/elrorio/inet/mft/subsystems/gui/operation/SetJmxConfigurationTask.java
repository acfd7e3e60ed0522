/*
 * Sends a JmxServiceConfiguration to a Manager as a BackgroundTask. startJmxConfigUpdate keeps the
 * configuration in an AtomicReference and calls start(). run passes it to
 * setJmxServiceConfiguration. taskCompleted takes and clears it, then returns it to the
 * JmxServiceConfigListener. A failure opens the error dialog; closing the dialog clears the
 * configuration and reports onCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import static com.elrorio.util.Parameters.assertNotNull;

public class SetJmxConfigurationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final ManagerErrorDialog errorDialog;
	/**
	 * Carries the caller's configuration object from the start call through run to taskCompleted.
	 */
	private final AtomicReference<JmxServiceConfiguration> configuration;

	private JmxServiceConfigListener listener;
	private Manager manager;

	public static SetJmxConfigurationTask create(final Component component) {
		return new SetJmxConfigurationTask(new BusyDialog(component), new ManagerErrorDialog(component));
	}

	public SetJmxConfigurationTask(final BackgroundTaskView backgroundTaskView, final ManagerErrorDialog errorDialog) {
		super(backgroundTaskView);

		assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
		this.configuration = new AtomicReference<JmxServiceConfiguration>();
	}

	/**
	 * Unlike the domain-level tasks, this one takes no domain argument; only the listener, the
	 * manager and the configuration are needed.
	 */
	public void startJmxConfigUpdate(final JmxServiceConfigListener listener,
																	 final Manager manager,
																	 final JmxServiceConfiguration config) {
		assertNotNull(listener);
		this.listener = listener;

		assertNotNull(manager);
		this.manager = manager;

		assertNotNull(config);
		this.configuration.set(config);

		start();
	}

	public void onClose(final DetailedErrorDialog detailedErrorDialog) {
		errorDialog.hide();
		configuration.set(null);
		listener.onCancelled(this);
	}

	protected void run() throws Exception {
		// The object passed to the Manager is the caller's own instance, not a copy.
		manager.setJmxServiceConfiguration(configuration.get());
	}

	protected void taskCompleted() {
		JmxServiceConfiguration updated = configuration.getAndSet(null);
		// The listener gets back the same configuration instance that was sent.
		listener.onCompleted(this, updated);
	}

	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	protected void taskError(final Exception e) {
		errorDialog.showError(e);
		// show(this) lets the dialog call onClose when it is closed.
		errorDialog.show(this);
	}
}
