/*
 * Keeps one ResourceListService for each domain, built from that domain's
 * ResourceServiceDescriptor, and answers requests to store, delete and test reverse proxy
 * resources. After each store or delete, the service's current resource list is turned into a new
 * descriptor, which is set for the domain and then saved. The three request handlers are
 * registered on the event context in attach and removed in detach. Any failure inside a handler is
 * rethrown as a Request.RequestException that carries the request.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ResourceRequest;
import com.elrorio.inet.mft.ResourceRequestHandler3;
import com.elrorio.inet.mft.StoreReverseProxyRequest;
import com.elrorio.inet.mft.DeleteReverseProxyRequest;
import com.elrorio.inet.mft.DeleteReverseProxyRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * The remote resources (reverse proxies) subsystem: one resource list a domain, kept in the domain's service
 * descriptor; stores, deletes and tries resources for the management service.
 */
public class AlertServiceFactory extends AbstractDescriptorService
        implements StoreReverseProxyRequest.Handler, DeleteReverseProxyRequestHandler, ResourceRequestHandler3 {

    /**
     * Checks a single resource descriptor on demand; it has no part in storing or deleting.
     */
    private final ServerEventListener tester;

    public AlertServiceFactory(String name, ServiceManager serviceManager, ServerEventListener tester) {
        super(AlertServiceFactory.class.getSimpleName(), name, serviceManager);
        Assert.notNull(tester);
        this.tester = tester;
    }

    /**
     * Changes the live service first and then derives the descriptor from its resources, so the
     * saved descriptor always shows the list the service actually holds. Synchronization keeps a
     * concurrent delete from interleaving between the change and the save.
     */
    public synchronized void handle(StoreReverseProxyRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getDomainName();
            ResourceListService service = getService(domainName);
            service.store(request.getProxy());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor(service.getResources());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * The request's key is the domain name and its value is the resource to remove. The rest
     * follows the same path as a store.
     */
    public synchronized void handle(DeleteReverseProxyRequest request, EventContext context) throws Request.RequestException {
        try {
            String domainName = request.getKey();
            ResourceListService service = getService(domainName);
            service.remove(request.getValue());
            ResourceServiceDescriptor descriptor = new ResourceServiceDescriptor(service.getResources());
            setDescriptor(domainName, descriptor);
            saveDescriptor(domainName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * This method is not synchronized, so a test can run while a store or delete is in progress;
     * it only reads the descriptor carried by the request.
     */
    public void handleResourceRequest(ResourceRequest request, EventContext context) throws Request.RequestException {
        try {
            tester.test(request.getResourceDescriptor());
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        // Exact class comparison, so a subclass of ResourceServiceDescriptor is not accepted.
        return ResourceServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        // An empty resource list, used for a domain that has no stored descriptor of its own.
        return new ResourceServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext context) {
        // The cast depends on the descriptor being a ResourceServiceDescriptor, which is the only
        // class supports accepts.
        return new ResourceListService(((ResourceServiceDescriptor) descriptor).getDescriptors());
    }

    @Override
    protected void attach() {
        // The casts pick which handler interface to register, because this class implements all
        // three. Registration comes after the base class has attached.
        super.attach();
        context.attach((StoreReverseProxyRequest.Handler) this, StoreReverseProxyRequest.class);
        context.attach((DeleteReverseProxyRequestHandler) this, DeleteReverseProxyRequest.class);
        context.attach((ResourceRequestHandler3) this, ResourceRequest.class);
    }

    @Override
    protected void detach() {
        // Removal mirrors attach in reverse: the handlers go before the base class detaches.
        context.detach((StoreReverseProxyRequest.Handler) this, StoreReverseProxyRequest.class);
        context.detach((DeleteReverseProxyRequestHandler) this, DeleteReverseProxyRequest.class);
        context.detach((ResourceRequestHandler3) this, ResourceRequest.class);
        super.detach();
    }
}
