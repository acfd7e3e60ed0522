/*
 * Applies an email service configuration through the management service and hands the same
 * configuration to an EmailServiceListener once it is accepted. storeEmailConfig keeps the
 * listener and manager, puts the descriptor into an AtomicReference and calls start(). run sends
 * the descriptor to the manager, and taskCompleted returns it and clears the reference. A failure
 * opens the error dialog, and closing it clears the descriptor and reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class EmailServiceStoreTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorView;
    /**
     * Holds the configuration between storeEmailConfig and either taskCompleted or onClose, both
     * of which set it back to null.
     */
    private final AtomicReference<EmailServiceDescriptor> emailConfig;

    private EmailServiceListener callback;
    private Manager manager;

    public static EmailServiceStoreTask create(Component parent) {
        return new EmailServiceStoreTask(new BusyDialog(parent),
                new ManagerErrorDialog(parent));
    }

    public EmailServiceStoreTask(BackgroundTaskView view,
                                 ManagerErrorDialog errorView) {
        super(view);
        Parameters.assertNotNull(errorView);
        this.errorView = errorView;
        emailConfig = new AtomicReference<EmailServiceDescriptor>();
    }

    /**
     * Checks each argument for null before keeping it; start() is called only after the
     * configuration is in the reference.
     */
    public void storeEmailConfig(EmailServiceListener callback, Manager manager,
                                 EmailServiceDescriptor emailConfig) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(emailConfig);
        this.emailConfig.set(emailConfig);
        start();
    }

    /**
     * Closing the error dialog turns the failed store into a cancellation and drops the
     * configuration.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorView.hide();
        emailConfig.set(null);
        callback.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Sends the descriptor given to storeEmailConfig; no domain is involved, so the manager
        // call takes only the configuration.
        manager.setEmailServiceConfiguration(emailConfig.get());
    }

    @Override
    protected void taskCompleted() {
        // getAndSet(null) returns the stored configuration to the listener and leaves the task
        // empty afterwards.
        callback.completed(this, emailConfig.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        callback.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        // The dialog shows the exception and takes this task as listener, so dismissing it calls
        // onClose.
        errorView.showError(exception);
        errorView.show(this);
    }
}
