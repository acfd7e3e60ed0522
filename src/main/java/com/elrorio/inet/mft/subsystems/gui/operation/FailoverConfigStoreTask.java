/*
 * Stores a failover service configuration through a Manager and returns that configuration to a
 * FailoverConfigListener on success. storeFailoverConfig keeps the listener and manager, puts the
 * configuration into an AtomicReference and calls start(). run passes it to the manager, and
 * taskCompleted hands it back while clearing the reference. On failure the exception is shown in
 * the error dialog, and closing the dialog clears the configuration and reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class FailoverConfigStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Keeps the configuration from storeFailoverConfig until taskCompleted or onClose clears it;
     * the AtomicReference gives the hand-off between hooks thread visibility.
     */
    private final AtomicReference<FailoverServiceConfiguration> failoverConfig;

    private FailoverConfigListener callback;
    private Manager manager;

    public static FailoverConfigStoreTask create(Component parent) {
        return new FailoverConfigStoreTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public FailoverConfigStoreTask(BackgroundTaskView view,
                                   ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        failoverConfig = new AtomicReference<FailoverServiceConfiguration>();
    }

    /**
     * The listener, manager and configuration are each null-checked before storing, and start() is
     * called last so run reads a complete set of values.
     */
    public void storeFailoverConfig(FailoverConfigListener callback, Manager manager,
                                    FailoverServiceConfiguration failoverConfig) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(failoverConfig);
        this.failoverConfig.set(failoverConfig);
        start();
    }

    /**
     * When the error dialog closes, the configuration that could not be applied is dropped and the
     * listener hears cancelled.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        failoverConfig.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Sends exactly the configuration the caller passed; it is not null because
        // storeFailoverConfig rejects null.
        manager.setFailoverServiceConfiguration(failoverConfig.get());
    }

    @Override
    protected void taskCompleted() {
        // Returns the applied configuration and clears the reference in one atomic step.
        callback.completed(this, failoverConfig.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // Loads the exception into the dialog and shows it with this task as listener, which sends
        // its closing to onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
