/*
 * Callback for a ServiceAddTask: it gets the added service's descriptor, or is told of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceOperationListener {
    void completed(ServiceAddTask task, ServiceDescriptor service);

    void cancelled(ServiceAddTask task);
}
