/*
 * Saves a server management configuration as a background task. save() stores the listener,
 * manager and configuration and calls start(), then run() passes the configuration to the manager.
 * On completion the listener gets the saved configuration. On error the manager error dialog
 * opens, and closing it clears the pending configuration and reports a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

public class ServerConfigSaveTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog                               view;
    /**
     * Holds a value only while a save is in progress. It is emptied by getAndSet on completion and
     * by set(null) when the error dialog closes.
     */
    private final AtomicReference<ServerManagementServiceConfiguration> pendingConfiguration;
    private ServerManagementConfigListener                              listener;
    private Manager                                                manager;

    public static ServerConfigSaveTask create(Component parent) {
        return new ServerConfigSaveTask(new BusyDialog(parent),
            new ManagerErrorDialog(parent));
    }

    public ServerConfigSaveTask(BackgroundTaskView view, ManagerErrorDialog error) {
        super(view);
        Parameters.assertNotNull(error);
        this.view = error;
        pendingConfiguration = new AtomicReference<ServerManagementServiceConfiguration>();
    }

    /**
     * Arguments are checked and stored one at a time, so a null configuration throws after the
     * listener and manager were already replaced, and start() is not called.
     */
    public void save(ServerManagementConfigListener listener, Manager manager, ServerManagementServiceConfiguration configuration) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(configuration);
        pendingConfiguration.set(configuration);
        start();
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        view.hide();
        pendingConfiguration.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        // Reads the configuration stored by save(), so save() must set it before start() runs the
        // task.
        manager.setServerManagementServiceConfiguration(pendingConfiguration.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, pendingConfiguration.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        // The error goes into the dialog first, then the dialog is shown with this task as its
        // close listener so onClose ends the operation.
        view.showError(e);
        view.show(this);
    }
}
