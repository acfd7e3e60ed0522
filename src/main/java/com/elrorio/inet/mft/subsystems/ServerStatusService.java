/*
 * Keeps one trading-partner service per domain and rewrites its descriptor whenever the partner
 * list changes. A partner request adds a partner, and a session event removes the partner named by
 * the event. In both cases the descriptor is rebuilt from the service's whole partner list, set,
 * then saved. Test requests build a throwaway service to try a partner without storing it. Its own
 * handlers attach after the base class's and detach before them.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.SessionEvent;
import com.elrorio.inet.mft.SessionEventHandler;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TradingPartnerRequest;
import com.elrorio.inet.mft.TestTradingPartnerRequest;
import com.elrorio.inet.mft.TradingPartnerRequestHandler;
import com.elrorio.inet.mft.TestTradingPartnerRequestHandler;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class ServerStatusService extends AbstractDescriptorService
        implements TradingPartnerRequestHandler, SessionEventHandler, TestTradingPartnerRequestHandler {

    public static int flag;

    public ServerStatusService(String name, ServiceManager serviceManager) {
        super(ServerStatusService.class.getSimpleName(), name, serviceManager);
    }

    public synchronized void handle(TradingPartnerRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getName();
            // Any failure, whether in lookup, change or save, reaches the caller as a request
            // exception.
            TradingPartnerService service = getService(domainName);
            service.addPartner(request.getPartner());
            // Rebuilt from the full list rather than patched, so the stored descriptor matches the
            // service after the change.
            TradingPartnerServiceDescriptor descriptor = new TradingPartnerServiceDescriptor(service.getPartners());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(SessionEvent request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getDomainName();
            TradingPartnerService service = getService(domainName);
            // The event's name is taken as the partner name to drop.
            service.removePartner(request.getName());
            TradingPartnerServiceDescriptor descriptor = new TradingPartnerServiceDescriptor(service.getPartners());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    // Tests a partner not yet stored: a transfer is built as a domain's service builds it, with the server's keys.
    public void handle(TestTradingPartnerRequest request, final EventContext server) throws Request.RequestException {
        try {
            // The instance initializer of the anonymous subclass sets the context after the
            // constructor runs, without starting the service or adding any partner.
            FileTransfer transfer = new TradingPartnerService(new TradingPartner[0]) {{ context = server; }}
                    .createTransfer(request.getPartner());
            transfer.connect();
            transfer.disconnect();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class match, so a subclass of the trading-partner descriptor is not supported.
        return TradingPartnerServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new TradingPartnerServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        // The service is built from the descriptor's partners alone.
        return new TradingPartnerService(((TradingPartnerServiceDescriptor) descriptor).getPartners());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, TradingPartnerRequest.class);
        context.attach(this, SessionEvent.class);
        context.attach(this, TestTradingPartnerRequest.class);
    }

    @Override
    protected void detach() {
        // Detached before the base class, the reverse of attach.
        context.detach(this, TradingPartnerRequest.class);
        context.detach(this, SessionEvent.class);
        context.detach(this, TestTradingPartnerRequest.class);
        super.detach();
    }
}
