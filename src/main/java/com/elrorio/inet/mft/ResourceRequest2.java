package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * Provides a container for a resource looked up by path.
 */
public class ResourceRequest2 implements Request<ResourceRequestHandler> {
    /**
         * Holds the resource path.
         */
    private final String path;

    /**
         * Holds the resource value.
         */
    private ResourceDescriptor resource;

    /**
         * Creates a new request for the specified resource path.
         * @param path the path to retrieve a resource for
         */
    public ResourceRequest2(String path) {
        Assert.isValidString(path);
        this.path = path;
    }

    /**
         * Handles this request.
         * @param handler the object that will handle this request
         * @param context the event context
         * @return {@code true} if this request was handled; otherwise, {@code false}
         * @throws Request.RequestException if this request was not handled
         */
    public boolean accept(ResourceRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    /**
         * Called if this request was not handled.
         * @throws Request.RequestException if any issue occurs while handling this request
         */
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
         * Gets the path.
         * @return a {@code String}
         */
    public String getPath() {
        return path;
    }

    /**
         * Gets the resource value.
         * @return a {@code ResourceDescriptor}
         */
    public ResourceDescriptor getResource() {
        return resource;
    }

    /**
         * Sets the resource value.
         * @param resource the new value
         */
    public void setResource(ResourceDescriptor resource) {
        Assert.notNull(resource);
        this.resource = resource;
    }
}
