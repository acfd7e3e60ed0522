/*
 * Receives a StoreReverseProxyTask's outcome: the ResourceDescriptor on completion, or a
 * cancellation notice.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceDescriptorListener {
    void onCompleted(StoreReverseProxyTask task, ResourceDescriptor descriptor);

    void onCancelled(StoreReverseProxyTask task);
}
