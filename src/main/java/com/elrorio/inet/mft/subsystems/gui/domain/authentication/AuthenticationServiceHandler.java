/*
 * Links the domain's AuthenticationServiceDescriptor to a fixed set of service views and runs
 * updates through a ServiceUpdateTask. init stores the manager, context, lists and domain name,
 * looks up the descriptor and opens every view with this handler as its callback. dispose cancels
 * every view and clears that state. When a view asks to open with a new descriptor, the task is
 * launched with the stored and the proposed descriptors. completed then keeps the result and shows
 * it in every view. Launching depends on fields set by init, which are null again after dispose.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

/**
 * Handler for the domain's authentication service descriptor.
 */
public class AuthenticationServiceHandler implements DomainEventHandler, ServiceDescriptorCallback {

    private final ServiceUpdateTask operations;
    /**
     * Fixed at construction; every loop below walks all of these views in array order.
     */
    private final ServiceDomainView[] listeners;

    private Manager manager;
    private DomainContext guiContext;
    private DomainLists callback;
    private String domainName;
    private ServiceDescriptor serviceDescriptor;

    public static AuthenticationServiceHandler create(Component parent, ServiceDomainView... listeners) {
        ServiceUpdateTask operations = ServiceUpdateTask.create(parent);
        return new AuthenticationServiceHandler(operations, listeners);
    }

    /**
     * Constructs a new handler
     *
     * @param operations  task that updates the service descriptor
     * @param listeners   UI control listeners
     */
    public AuthenticationServiceHandler(ServiceUpdateTask operations, ServiceDomainView... listeners) {
        Parameters.assertNotNull(operations);
        this.operations = operations;
        Parameters.assertNotNull(listeners);
        this.listeners = listeners;
    }

    /**
     * descriptor is dereferenced without a null check, so a null descriptor fails after manager,
     * guiContext and callback have already been assigned.
     */
    public void init(Manager manager, DomainContext guiContext, DomainDescriptor descriptor, DomainLists callback) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        Parameters.assertNotNull(callback);
        this.callback = callback;
        domainName = descriptor.getName();
        // Looked up by descriptor class; the views receive whatever this returns in open.
        serviceDescriptor = descriptor.findServiceDescriptor(AuthenticationServiceDescriptor.class);
        attachListeners();
    }

    public void dispose() {
        // Views are cancelled before the fields are cleared, so they are detached while the
        // handler still holds its state.
        detachListeners();
        manager = null;
        guiContext = null;
        callback = null;
        domainName = null;
        serviceDescriptor = null;
    }

    /**
     * Refreshing closes every view rather than reloading data, and only attachListeners, run from
     * init, opens them again.
     */
    public void refresh() {
        for (ServiceDomainView listener : listeners) {
            listener.close();
        }
    }

    @Override
    public void onOpenWithService(ServiceDomainView sender, ServiceDescriptor descriptor) {
        // The stored descriptor goes in as the old value and the argument as the proposed one;
        // sender is not used.
        this.operations.launch(this, manager, domainName, serviceDescriptor, descriptor);
    }

    @Override
    public void onOpen(ServiceDomainView sender) {
        //do nothing
    }

    @Override
    public void completed(ServiceUpdateTask dialog, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        //update current service descriptor
        serviceDescriptor = newDescriptor;
        // Every view is shown the new descriptor, including the one that started the update.
        for (ServiceDomainView listener : listeners) {
            listener.showService(serviceDescriptor);
        }
    }

    @Override
    public void cancelled(ServiceUpdateTask dialog) {
        //do nothing
    }

    private void attachListeners() {
        for (ServiceDomainView listener : listeners) {
            // Each view gets this handler as callback, plus the same manager, context, name, lists
            // and descriptor.
            listener.open(this, manager, guiContext, domainName, callback, serviceDescriptor);
        }
    }

    private void detachListeners() {
        for (ServiceDomainView listener : listeners) {
            listener.cancel();
        }
    }
}
