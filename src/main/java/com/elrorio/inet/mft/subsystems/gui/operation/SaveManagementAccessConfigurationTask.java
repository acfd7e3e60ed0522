package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sets which addresses may reach the management service and hands the configuration to a
 * ManagementAccessConfigListener. A failure is shown in an error dialog; closing it reports a
 * cancellation.
 */
public class SaveManagementAccessConfigurationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<ManagementAccessServiceConfiguration> configuration;

    private ManagementAccessConfigListener listener;
    private Manager manager;

    public static SaveManagementAccessConfigurationTask create(Component parent) {
        return new SaveManagementAccessConfigurationTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public SaveManagementAccessConfigurationTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        configuration = new AtomicReference<ManagementAccessServiceConfiguration>();
    }

    public void saveManagementAccessConfiguration(ManagementAccessConfigListener listener, Manager manager, ManagementAccessServiceConfiguration configuration) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        configuration.set(null);
        listener.onCancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.setManagementAccessServiceConfiguration(configuration.get());
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this, configuration.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
