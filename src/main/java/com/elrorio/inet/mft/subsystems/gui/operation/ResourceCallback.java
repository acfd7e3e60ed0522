/*
 * Reports a DeleteReverseProxyTask's end: cancelled, or completed with the ResourceDescriptor it
 * handled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceCallback {

    void onCancelled(DeleteReverseProxyTask task);
    void onCompleted(DeleteReverseProxyTask task, ResourceDescriptor resourceDescriptor);
}
