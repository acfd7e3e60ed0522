/*
 * Callback pair: onCompleted receives a TestReverseProxyTask with a ResourceDescriptor, and
 * onCancelled receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.util.resources.ResourceDescriptor;

public interface TestReverseProxyListener {

    void onCompleted(TestReverseProxyTask task, ResourceDescriptor resourceDescriptor);
    void onCancelled(TestReverseProxyTask task);

}
