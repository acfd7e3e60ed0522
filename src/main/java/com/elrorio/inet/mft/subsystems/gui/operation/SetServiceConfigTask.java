/*
 * Sends a Configuration to a named service through the Manager and reports the outcome to a
 * ConfigurationListener. begin stores the listener, manager and service name, puts the
 * configuration in an AtomicReference, then calls start. run sends whatever that reference holds,
 * and taskCompleted passes the same object back to the listener while clearing the reference. An
 * error shows the ManagerErrorDialog. Closing that dialog clears the pending configuration and
 * reports a cancellation, so a failed save never looks like a success.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class SetServiceConfigTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorView;

    /**
     * This carries the configuration from begin to run and taskCompleted across threads. It is
     * cleared on success and when the error dialog closes.
     */
    private final AtomicReference<Configuration> pendingConfiguration;

    private ConfigurationListener listener;
    private Manager manager;
    private String serviceName;

    public static SetServiceConfigTask create(Component parent) {
        return new SetServiceConfigTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public SetServiceConfigTask(BackgroundTaskView view, ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        pendingConfiguration = new AtomicReference<Configuration>();
    }

    /**
     * Every argument must pass Parameters.assertNotNull. The configuration is stored last, just
     * before start, so run always finds it set.
     */
    public void begin(ConfigurationListener client, Manager manager,
                      String serviceName, Configuration configuration) {
        Parameters.assertNotNull(client);
        listener = client;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(configuration);
        pendingConfiguration.set(configuration);
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog error) {
        errorView.hide();
        // The configuration is cleared before onCancelled, so the task holds nothing once the
        // listener hears of the failure.
        pendingConfiguration.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setServiceConfiguration(serviceName, pendingConfiguration.get());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) returns the configuration that was sent and clears the reference, so the
        // listener receives the very object passed to begin.
        listener.onCompleted(this, pendingConfiguration.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        // Unlike the error path, this leaves pendingConfiguration in place.
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }
}
