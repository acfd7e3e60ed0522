/*
 * Contract for acting on one remote resource descriptor within a selected domain, given a Manager
 * and a ReverseProxyCallback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;

public interface RemoteResourceHandler {

    void handle(ReverseProxyCallback callback, Manager manager, String selectedDomain, RemoteResourceDescriptor remoteResourceDescriptor);
    
}
