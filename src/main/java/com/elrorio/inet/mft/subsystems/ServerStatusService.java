package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.Service;

public class ServerStatusService extends AbstractDescriptorService {

    public static int flag;

    public ServerStatusService(String name, ServiceManager serviceManager) {
        super(ServerStatusService.class.getSimpleName(), name, serviceManager);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return TradingPartnerServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        return new TradingPartnerService(((TradingPartnerServiceDescriptor) descriptor).getPartners());
    }
}
