/*
 * Connects a fixed set of ServiceDomainView filters to one domain and keeps them in step with the
 * domain's log service descriptor. The constructor takes the views and the update task. init then
 * stores the manager, GUI context and lists, looks up the LogServiceDescriptor and opens every
 * view with this handler as its event handler. When a view asks to open with a service, the update
 * task is launched with this object as its callback, and completed pushes the resulting descriptor
 * to every view. dispose cancels the views and clears the per-domain state, so init must run
 * before the event methods and dispose must run last.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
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

public class LogDomainHandler implements DomainEventHandler, ServiceDescriptorCallback {
    
    /**
     * Runs the service update. This handler is passed to it as the ServiceDescriptorCallback that
     * receives completed or cancelled.
     */
    private final ServiceUpdateTask operations;
    /**
     * The views are kept as the array that was passed in: opened in init, cancelled in dispose and
     * refreshed in completed. An empty array turns every loop into a no-op.
     */
    private final ServiceDomainView[] filters;
    
    /**
     * Per-domain state that holds values only between init and dispose.
     */
    private Manager manager;
    private DomainContext guiContext;
    private DomainLists domainView;
    private String domainName;
    private ServiceDescriptor logServiceDescriptor;
    
    
    /**
     * Builds the ServiceUpdateTask from the parent component, then delegates to the constructor.
     */
    public static LogDomainHandler create(Component parent, ServiceDomainView... filters) {
        return new LogDomainHandler(ServiceUpdateTask.create(parent), filters);
    }

    public LogDomainHandler(ServiceUpdateTask operations,
                            ServiceDomainView... filters) {
        super();
        Parameters.assertNotNull(operations);
        this.operations = operations;
        Parameters.assertNotNull(filters);
        this.filters = filters;
    }

    public void init(Manager manager, 
                     DomainContext guiContext,
                     DomainDescriptor domainDescriptor, 
                     DomainLists domainView) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(guiContext);
        this.guiContext = guiContext;
        Parameters.assertNotNull(domainView);
        this.domainView = domainView;
        this.domainName = domainDescriptor.getName();
        // Whatever this lookup returns is handed to each view and to the update task as the
        // current log service.
        this.logServiceDescriptor = domainDescriptor.findServiceDescriptor(LogServiceDescriptor.class);
        // The views are opened last, so they receive fields that are already set.
        attachFilters();
    }

    public void dispose() {
        // The views are cancelled first, then the references are dropped, so the handler holds no
        // domain objects after disposal.
        detachFilters();
        this.manager = null;
        this.guiContext = null;
        this.domainView = null;
        this.domainName = null;
        this.logServiceDescriptor = null;
    }
    
    /**
     * Calls close on every view and, unlike dispose, leaves the handler's own state in place.
     */
    public void applyFilters() {
        for (ServiceDomainView filter : filters) {
            filter.close();
        }
    }    

    /**
     * The opened view is not used. The update goes from the stored log descriptor to the chosen
     * one, and its outcome arrives in completed or cancelled.
     */
    public void onOpenWithService(ServiceDomainView openedView, ServiceDescriptor serviceDescriptor) {
        operations.launch(this, manager, domainName, logServiceDescriptor, serviceDescriptor);
    }    

    public void onOpen(ServiceDomainView openedView) {
        
    }

    public void completed(ServiceUpdateTask source, 
                          ServiceDescriptor oldService, 
                          ServiceDescriptor newService) {
        // The new descriptor replaces the stored one, so later updates start from it, and each
        // view is refreshed with it.
        this.logServiceDescriptor = newService;
        for (ServiceDomainView filter : filters) {
            filter.showService(this.logServiceDescriptor);
        }
    }

    public void cancelled(ServiceUpdateTask source) {
        // ignored
    }
    
    private void attachFilters() {
        for (ServiceDomainView filter : filters) {
            filter.open(this, manager, guiContext, domainName, domainView, logServiceDescriptor);
        }
    }
    
    private void detachFilters() {
        for (ServiceDomainView filter : filters) {
            filter.cancel();
        }
    }
    
}
