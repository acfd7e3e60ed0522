/*
 * Reports a DeleteServiceTask's end: cancelled, or completed with the ServiceDescriptor it
 * handled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceCallback {

    void onCancelled(DeleteServiceTask task);
    void onCompleted(DeleteServiceTask task, ServiceDescriptor serviceDescriptor);
}
