package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class DropZoneServiceFactory extends AbstractDescriptorService {

    public DropZoneServiceFactory(String name, ServiceManager serviceManager, DomainService domainService) {
        super(DropZoneServiceFactory.class.getSimpleName(), name, serviceManager);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return WebThemeServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        return new WebThemeService(((WebThemeServiceDescriptor) descriptor).getThemes());
    }
}
