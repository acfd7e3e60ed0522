/*
 * onCompleted passes the handler and the resulting ResourceDescriptor; onCancelled passes only the
 * handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ReverseProxyCallback {

    void onCompleted(RemoteResourceHandler handler, ResourceDescriptor descriptor);

    void onCancelled(RemoteResourceHandler handler);
}
