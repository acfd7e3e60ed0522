/*
 * Sends a management access configuration to a Manager and hands the same object back to a
 * ManagementAccessConfigListener. Unlike the load tasks, the value is filled before start().
 * saveManagementAccessConfiguration stores the listener and manager, puts the configuration in the
 * inherited value, and starts. run() reads the configuration from value, and ManagerValueTask
 * hands it to completed() and clears it. If the error dialog is closed instead, the value is
 * dropped and only onCancelled is called.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Sets which addresses may reach the management service and hands the configuration to a
 * ManagementAccessConfigListener. A failure is shown in an error dialog; closing it reports a
 * cancellation.
 */
public class SaveManagementAccessConfigurationTask extends ManagerValueTask<ManagementAccessServiceConfiguration> {

    private ManagementAccessConfigListener listener;
    private Manager manager;

    public static SaveManagementAccessConfigurationTask create(Component parent) {
        return new SaveManagementAccessConfigurationTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveManagementAccessConfigurationTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void saveManagementAccessConfiguration(ManagementAccessConfigListener listener, Manager manager, ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(configuration);
        // Set before start() so run() has a configuration to send; value starts out null.
        value.set(configuration);
        start();
    }

    @Override
    protected void run() throws Exception {
        manager.setManagementAccessServiceConfiguration(value.get());
    }

    @Override
    protected void completed(ManagementAccessServiceConfiguration configuration) {
        listener.onCompleted(this, configuration);
    }

    @Override
    protected void cancelled() {
        listener.onCancelled(this);
    }
}
