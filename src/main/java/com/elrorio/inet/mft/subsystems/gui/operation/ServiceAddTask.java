package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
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
 * Adds a service to a domain and hands its descriptor to a ServiceOperationListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class ServiceAddTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private final AtomicReference<ServiceDescriptor> service;

    private ServiceOperationListener listener;
    private Manager manager;
    private String domainName;

    public static ServiceAddTask create(Component parent) {
        return new ServiceAddTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ServiceAddTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Parameters.assertNotNull(errorDialog);
        this.errorDialog = errorDialog;
        service = new AtomicReference<ServiceDescriptor>();
    }

    public void launch(ServiceOperationListener listener, Manager manager, String domainName, ServiceDescriptor service) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(service);
        this.service.set(service);
        start();
    }

    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        service.set(null);
        listener.cancelled(this);
    }

    @Override
    protected void run() throws Exception {
        manager.addService(domainName, service.get());
    }

    @Override
    protected void taskCompleted() {
        listener.completed(this, service.getAndSet(null));
    }

    @Override
    protected void taskCancelled() {
        listener.cancelled(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }
}
