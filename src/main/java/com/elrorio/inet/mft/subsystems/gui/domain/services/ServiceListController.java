/*
 * Keeps one domain's transport services in a private list between start and stop, and after every
 * change gives the list panel a fresh copy. Additions come back from the selection controller
 * through onServiceAdded and, when the domain was last reported running, are launched by the start
 * task. Removals pass through the confirmer to the delete task and leave the list only in
 * onCompleted. The list actions and callbacks use the manager and domain state, so they are meant
 * to arrive only after start; stop clears that state again.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceStartListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceStartTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller of the domain's transport service list (ServiceListPanel): the add button opens the
 * service selection dialog (ServiceSelectionController), and an added service is started when the
 * domain runs (ServiceStartTask); the second button removes the selected service after a
 * confirmation (ServiceRemovalConfirmer, DeleteServiceTask).
 */
public class ServiceListController implements ServiceListListener, ServiceSelectionListener, ServiceRemovalHandler, ServiceCallback, ServiceStartListener {

    private final ServiceListPanel panel;
    private final ServiceSelectionController selectionController;
    private final ServiceRemovalConfirmer removalConfirmer;
    private final DeleteServiceTask deleteTask;
    private final ServiceStartTask startTask;

    private Manager manager;
    private DomainContext domainContext;
    private String domainName;
    private DomainLists domainLists;
    /**
     * Running flag from the latest statistics; it decides whether a newly added service is started
     * at once, and stop leaves it as it is.
     */
    private boolean domainRunning;
    /**
     * Holds only TransportServiceDescriptor entries; the panel always receives copies of it.
     */
    private final List<ServiceDescriptor> services = new ArrayList<ServiceDescriptor>();

    public static ServiceListController create(Component parent, ClipboardMenuController clipboard, ServiceListPanel panel) {
        return new ServiceListController(panel, ServiceSelectionController.create(parent, clipboard), new ServiceRemovalConfirmer(parent), DeleteServiceTask.create(parent), ServiceStartTask.create(parent));
    }

    public ServiceListController(ServiceListPanel panel, ServiceSelectionController selectionController, ServiceRemovalConfirmer removalConfirmer, DeleteServiceTask deleteTask, ServiceStartTask startTask) {
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(selectionController);
        this.selectionController = selectionController;
        Parameters.assertNotNull(removalConfirmer);
        this.removalConfirmer = removalConfirmer;
        Parameters.assertNotNull(deleteTask);
        this.deleteTask = deleteTask;
        Parameters.assertNotNull(startTask);
        this.startTask = startTask;
    }

    /**
     * The descriptor and statistics must be non-null as well, since both are dereferenced; calling
     * start again replaces all state and reloads the list.
     */
    public void start(Manager manager, DomainContext domainContext, DomainDescriptor domainDescriptor, DomainLists domainLists, DomainStatistics domainStatistics) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(domainContext);
        this.domainContext = domainContext;
        this.domainName = domainDescriptor.getName();
        this.domainLists = domainLists;
        this.domainRunning = domainStatistics.isRunning();
        // Cleared first so a repeated start keeps no services from an earlier domain.
        services.clear();
        for (ServiceDescriptor service : domainDescriptor.getServiceDescriptors()) {
            if (service instanceof TransportServiceDescriptor) {
                services.add(service);
            }
        }
        panel.setCallbacks(this, domainContext);
        panel.setServices(new ArrayList<ServiceDescriptor>(services));
    }

    public void stop() {
        panel.reset();
        services.clear();
        manager = null;
        domainContext = null;
        domainName = null;
        domainLists = null;
    }

    /** the service list has no statistics columns; the list is redrawn and the running state kept for added services */
    public void onStatisticsChanged(DomainStatistics domainStatistics) {
        domainRunning = domainStatistics.isRunning();
        // manager is non-null only between start and stop, so statistics arriving after stop do
        // not redraw the reset panel.
        if (manager != null) {
            panel.setServices(new ArrayList<ServiceDescriptor>(services));
        }
    }

    /** add button */
    public void onEdit(ServiceListPanel source) {
        // Passes a copy of the current list, so changes made to that copy leave this controller's
        // list untouched.
        selectionController.start(this, manager, domainContext, domainName, domainLists, new ArrayList<ServiceDescriptor>(services));
    }

    /** remove button, with the selected service */
    public void onServiceConfigure(ServiceListPanel source, ServiceDescriptor service) {
        removalConfirmer.confirmRemove(this, service);
    }

    public void onServiceAdded(ServiceSelectionController controller, ServiceDescriptor descriptor) {
        services.add(descriptor);
        panel.setServices(new ArrayList<ServiceDescriptor>(services));
        // A service added to a stopped domain is only listed here, not started.
        if (domainRunning) {
            startTask.launch(this, manager, domainName, descriptor);
        }
    }

    /**
     * Start results need no handling: the service was listed before launch.
     */
    public void serviceCompleted(ServiceStartTask task, ServiceDescriptor service) {
    }

    public void serviceCancelled(ServiceStartTask task) {
    }

    public void onClosed(ServiceSelectionController controller) {
    }

    /**
     * Called back by the removal confirmer; the list changes only in onCompleted once the delete
     * task finishes.
     */
    public void onConfirmed(ServiceDescriptor service) {
        deleteTask.execute(this, manager, domainName, service);
    }

    public void onCancelled() {
    }

    public void onCompleted(DeleteServiceTask task, ServiceDescriptor serviceDescriptor) {
        // remove matches by equals and drops the first match; a descriptor not in the list leaves
        // it unchanged, but the panel is still redrawn.
        services.remove(serviceDescriptor);
        panel.setServices(new ArrayList<ServiceDescriptor>(services));
    }

    public void onCancelled(DeleteServiceTask task) {
    }
}
