/*
 * Coordinates a set of ServiceDomainView panels for one domain's datastore service. open stores
 * the manager, context, lists and domain name, finds the datastore service descriptor, opens each
 * panel with this controller as the callback, and then tells the listener the view is open. When a
 * panel asks to open with another service, a ServiceUpdateTask is launched. On completion the new
 * descriptor replaces the stored one and is shown in the panels. close cancels the panels and
 * clears all per-domain state, so open must run again before any further use.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainEventHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceDomainView;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceDescriptorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceUpdateTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class DatastoreDomainController implements DomainView, DomainEventHandler, ServiceDescriptorCallback {

    private final ServiceUpdateTask operationContext;
    private final ServiceDomainView[] panels;

    private Manager manager;
    private DomainContext context;
    private DomainLists domain;
    private String domainName;
    private ServiceDescriptor datastoreDescriptor;

    /**
     * Builds the update task from the given component, then uses the regular constructor.
     */
    public static DatastoreDomainController create(Component component, ServiceDomainView... panels) {
        return new DatastoreDomainController(ServiceUpdateTask.create(component), panels);
    }

    /**
     * The panel array is kept as given, and the same panels are reused on every open and close.
     */
    public DatastoreDomainController(ServiceUpdateTask operationContext, ServiceDomainView... panels) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;

        Parameters.assertNotNull(panels);
        this.panels = panels;
    }

    public void open(DomainViewListener listener, Manager manager, GuiContext guiContext, DomainContext context, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists domain) {
        int state = DatastoreSelectorPanel.state;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        // The descriptor is not null-checked, unlike the other arguments.
        domainName = descriptor.getName();
        // Picks the descriptor of type DatastoreServiceDescriptor from the domain. It is the
        // service later passed to the panels and to the update task.
        datastoreDescriptor = descriptor.findServiceDescriptor(DatastoreServiceDescriptor.class);
        // Panels are opened before the listener is told, so they already hold the domain data when
        // onViewOpened runs.
        initPanels();

        listener.onViewOpened(this);
        if (AbstractEvent.state != 0) {
            state++;
            DatastoreSelectorPanel.state = state;
        }
    }

    public void close() {
        // Panels are cancelled while the fields still hold the domain data. The fields are then
        // set to null.
        disposePanels();

        manager = null;
        context = null;
        domain = null;
        domainName = null;
        datastoreDescriptor = null;
    }

    /**
     * Statistics are ignored. Only completed changes what the panels show.
     */
    public void update(DomainStatistics statistics) {
        // nothing to update
    }

    public void refresh() {
        int state = DatastoreSelectorPanel.state;
        for (ServiceDomainView panel : panels) {
            panel.close();
            if (state != 0) {
                break;
            }
        }
    }

    /**
     * The panel argument is not used. The task gets this controller as its callback along with the
     * manager, domain name, current datastore descriptor and the requested descriptor.
     */
    public void onOpenWithService(ServiceDomainView panel, ServiceDescriptor descriptor) {
        operationContext.launch(this, manager, domainName, datastoreDescriptor, descriptor);
    }

    public void onOpen(ServiceDomainView panel) {
    }

    /**
     * Only the new descriptor is kept. The old one is dropped, and the panels are asked to show
     * the replacement.
     */
    public void completed(ServiceUpdateTask task, ServiceDescriptor oldDescriptor, ServiceDescriptor newDescriptor) {
        int state = DatastoreSelectorPanel.state;
        datastoreDescriptor = newDescriptor;
        for (ServiceDomainView panel : panels) {
            panel.showService(datastoreDescriptor);
            if (state != 0) {
                break;
            }
        }
    }

    /**
     * A cancelled task leaves the stored descriptor and the panels as they were.
     */
    public void cancelled(ServiceUpdateTask task) {
        // no operations
    }

    private void initPanels() {
        int state = DatastoreSelectorPanel.state;
        for (ServiceDomainView panel : panels) {
            panel.open(this, manager, context, domainName, domain, datastoreDescriptor);
            if (state != 0) {
                break;
            }
        }
    }

    private void disposePanels() {
        int state = DatastoreSelectorPanel.state;
        for (ServiceDomainView panel : panels) {
            panel.cancel();
            if (state != 0) {
                break;
            }
        }
    }
}
