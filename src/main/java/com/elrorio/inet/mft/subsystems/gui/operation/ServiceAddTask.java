/*
 * Adds a service descriptor to a domain through a Manager and tells a ServiceOperationListener by
 * its completed and cancelled methods. launch checks listener, manager and domain name and keeps
 * them, puts the descriptor in the inherited value, and calls start(). run() passes domain and
 * descriptor to addService. The listener receives the same descriptor it was launched with, taken
 * from value and cleared by ManagerValueTask. If the task is cancelled or its error dialog is
 * closed, it gets a cancellation instead.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

/**
 * Adds a service to a domain and hands its descriptor to a ServiceOperationListener.
 * A failure is shown in an error dialog; closing it reports a cancellation.
 */
public class ServiceAddTask extends ManagerValueTask<ServiceDescriptor> {

    private ServiceOperationListener listener;
    private Manager manager;
    private String domainName;

    public static ServiceAddTask create(Component parent) {
        return new ServiceAddTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public ServiceAddTask(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view, errorDialog);
    }

    public void launch(ServiceOperationListener listener, Manager manager, String domainName, ServiceDescriptor service) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(service);
        value.set(service);
        start();
    }

    @Override
    protected void run() throws Exception {
        // The descriptor sent is the one set by launch; any result of addService is not used.
        manager.addService(domainName, value.get());
    }

    @Override
    protected void completed(ServiceDescriptor service) {
        listener.completed(this, service);
    }

    @Override
    protected void cancelled() {
        listener.cancelled(this);
    }
}
