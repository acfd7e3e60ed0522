/*
 * onEdited passes the router and the edited ResourceDescriptor; onEditCancelled passes only the
 * router.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ReverseProxyRouterListener {

    void onEdited(ReverseProxyRouter router, ResourceDescriptor descriptor);

    void onEditCancelled(ReverseProxyRouter router);
}
