package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class DomainAccessServiceFactory extends AbstractDescriptorService {

    public static boolean enabled;

    public DomainAccessServiceFactory(String name, ServiceManager serviceManager, DomainService domainService) {
        super(DomainAccessServiceFactory.class.getSimpleName(), name, serviceManager);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AddressBookServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        return new ContactListService(((AddressBookServiceDescriptor) descriptor).getContacts());
    }
}
