/*
 * Gets a ServiceUpdateTask's outcome: the service descriptor before and after the update, or a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceDescriptorCallback {

    void completed(ServiceUpdateTask task, ServiceDescriptor oldDescriptor,
                   ServiceDescriptor newDescriptor);

    void cancelled(ServiceUpdateTask task);
}
