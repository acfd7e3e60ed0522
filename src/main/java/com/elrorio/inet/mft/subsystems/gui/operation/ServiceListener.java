/*
 * Callback pair: onCompleted receives a TestDatastoreTask with a ServiceDescriptor, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ServiceListener {

    void onCompleted(TestDatastoreTask task, ServiceDescriptor serviceDescriptor);
    void onCancelled(TestDatastoreTask task);

}
