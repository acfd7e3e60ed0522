/*
 * Keeps a thread-count panel in step with a domain's directory monitor service configuration. load
 * records the manager and domain name, reads the current configuration from the descriptor, shows
 * its maximum thread count and only then registers itself as the panel's listener. On OK it builds
 * a fresh configuration from the panel's value and hands it to the set-config task. When the task
 * completes, the returned configuration replaces the cached one, so a later cancel restores the
 * last saved count rather than the edited one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;

import java.awt.Component;

public class DirectoryMonitorServiceController implements ThreadCountListener, ConfigurationListener {

    /**
     * Pairs the panel with a new SetServiceConfigTask created for parent.
     */
    public static DirectoryMonitorServiceController create(Component parent, ThreadCountPanel view) {
        return new DirectoryMonitorServiceController(view, SetServiceConfigTask.create(parent));
    }

    private final ThreadCountPanel view;
    private final SetServiceConfigTask operations;
    private Manager serviceManager;
    private String domainName;
    private DirectoryMonitorServiceConfiguration configuration;

    public DirectoryMonitorServiceController(ThreadCountPanel view, SetServiceConfigTask operations) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

    public void load(Manager serviceManager, DomainDescriptor domainDescriptor) {
        Parameters.assertNotNull(serviceManager);
        this.serviceManager = serviceManager;
        this.domainName = domainDescriptor.getName();
        loadConfiguration(domainDescriptor);
        pushThreadCount();
        view.setListener(this);
    }

    public void clearConfiguration() {
        configuration = null;
    }

    public void onOk(ThreadCountPanel source) {
        DirectoryMonitorServiceConfiguration configuration = createConfiguration();
        // serviceManager and domainName stay null until load has run, so OK before load passes
        // nulls to the task.
        operations.begin(this, serviceManager, domainName, configuration);
    }

    public void onCancel(ThreadCountPanel source) {
        pushThreadCount();
    }

    public void onCompleted(SetServiceConfigTask operations, Configuration configuration) {
        // The cast requires the task to report back the same configuration type it was given.
        this.configuration = (DirectoryMonitorServiceConfiguration) configuration;
    }

    /**
     * Nothing is cached here, so a cancel still restores the previous count.
     */
    public void onCancelled(SetServiceConfigTask operations) {
    }

    private void loadConfiguration(DomainDescriptor domainDescriptor) {
        configuration = (DirectoryMonitorServiceConfiguration) domainDescriptor
            .findConfiguration(DirectoryMonitorServiceConfiguration.class);
    }

    private DirectoryMonitorServiceConfiguration createConfiguration() {
        return new DirectoryMonitorServiceConfiguration(view.getThreadCount());
    }

    private void pushThreadCount() {
        // Null when the descriptor had no such configuration or after clearConfiguration; the
        // panel then keeps whatever it already shows.
        if (configuration != null) {
            view.setThreadCount(configuration.getMaxThreadCount());
        }
    }

}
