/*
 * Holds the reverse-proxy descriptors by name and answers descriptor requests from its context
 * with a snapshot array. store and remove change the map and fire an update or delete event
 * carrying the descriptor and its host and port, resolved from the descriptor each time. All of
 * these share the object's lock.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ResourceDescriptorsRequest;
import com.elrorio.inet.mft.ResourceDescriptorsRequestHandler;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.service.AbstractService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The remote resources (reverse proxies) of a domain: gives them to the domain and tells it of each change.
 */
public class ResourceListService extends AbstractService<EventContext> implements ResourceDescriptorsRequestHandler {

    /**
     * Keeps first-insertion order; storing a known name replaces its descriptor without moving it.
     */
    private final Map<String, ResourceDescriptor> resources = new LinkedHashMap<String, ResourceDescriptor>();

    public ResourceListService(ResourceDescriptor[] descriptors) {
        // A later descriptor with a repeated name replaces the earlier one.
        for (ResourceDescriptor descriptor : descriptors) {
            resources.put(descriptor.getName(), descriptor);
        }
    }

    public synchronized ResourceDescriptor[] getResources() {
        // A fresh array each call, so callers cannot change the map through it.
        return resources.values().toArray(new ResourceDescriptor[resources.size()]);
    }

    public synchronized void store(ResourceDescriptor descriptor) {
        resources.put(descriptor.getName(), descriptor);
        HostPortResolver endpoint = new HostPortResolver().resolve(descriptor);
        new ReverseProxyUpdatedEvent(context, descriptor, endpoint.host, endpoint.port).fire();
    }

    public synchronized void remove(String name) {
        ResourceDescriptor descriptor = resources.remove(name);
        // Removing an unknown name changes nothing and fires no event.
        if (descriptor != null) {
            HostPortResolver endpoint = new HostPortResolver().resolve(descriptor);
            new ReverseProxyDeletedEvent(context, descriptor, endpoint.host, endpoint.port).fire();
        }
    }

    public synchronized void handle(ResourceDescriptorsRequest request, EventContext context) {
        request.setResources(getResources());
    }

    @Override
    protected void actualStart() throws Exception {
        context.attach(this, ResourceDescriptorsRequest.class);
    }

    @Override
    protected void actualStop() {
        context.detach(this, ResourceDescriptorsRequest.class);
    }

    @Override
    protected void actualDispose() {
    }
}
