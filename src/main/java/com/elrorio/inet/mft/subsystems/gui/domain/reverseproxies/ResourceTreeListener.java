/*
 * Four callbacks, each passing the ReverseProxyPanel that fired it: a descriptor was added,
 * inserted at a position or removed, or the panel was refreshed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ResourceTreeListener {
   
    void added(ReverseProxyPanel panel, ResourceDescriptor descriptor);

    void refreshed(ReverseProxyPanel panel);

    void inserted(ReverseProxyPanel panel, ResourceDescriptor descriptor, int position);

    void removed(ReverseProxyPanel panel, ResourceDescriptor descriptor);
    
}
