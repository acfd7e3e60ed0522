/*
 * onEdit and onConnect each receive a ProxyActions view and the RemoteResourceDescriptor to act
 * on.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;

public interface ProxyFormController {

    void onEdit(ProxyActions view, RemoteResourceDescriptor descriptor);

    void onConnect(ProxyActions view, RemoteResourceDescriptor descriptor);
}
