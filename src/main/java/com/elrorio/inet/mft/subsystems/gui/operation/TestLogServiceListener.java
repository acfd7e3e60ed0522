/*
 * Callback pair: onCompleted receives a TestLogServiceTask with a ServiceDescriptor, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface TestLogServiceListener {

    void onCompleted(TestLogServiceTask task, ServiceDescriptor serviceDescriptor);
    void onCancelled(TestLogServiceTask task);

}
