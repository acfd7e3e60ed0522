/*
 * A mutable pair linking a service descriptor with the service built for it; both public fields
 * can be reassigned and neither is checked for null.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class ServiceEntry {

    public ServiceDescriptor descriptor;
    public Service<EventContext> service;

    public ServiceEntry(ServiceDescriptor descriptor, Service<EventContext> service) {
        this.descriptor = descriptor;
        this.service = service;
    }
}
