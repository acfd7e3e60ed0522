package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

/**
 * Receives how a ServiceStartTask ended; only completion carries a service descriptor.
 */
public interface ServiceStartListener {
    void serviceCompleted(ServiceStartTask task, ServiceDescriptor service);

    void serviceCancelled(ServiceStartTask task);
}
