/*
 * Announces a new web-service setup, holding the configuration, an array of tagged resource sets
 * and the logo bytes. All three must be present when the event is built. getDescriptor combines
 * them into a new WebServiceDescriptor on every call, so each caller gets its own descriptor
 * object.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class WebServiceConfigurationChangedEvent implements Event<WebServiceConfigurationChangedEvent.Handler> {

    private final WebConfiguration configuration;
    /**
     * Both arrays are kept by reference, and getResources and getLogo return those same arrays, so
     * a handler that writes into them changes what later handlers and getDescriptor see.
     */
    private final TaggedProperties[] resources;
    private final byte[] logo;

    public WebServiceConfigurationChangedEvent(WebConfiguration configuration, TaggedProperties[] resources, byte[] logo) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        // Only null is checked, so an empty logo array is accepted.
        Assert.notNull(logo);
        this.logo = logo;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public TaggedProperties[] getResources() {
        return resources;
    }

    public byte[] getLogo() {
        return logo;
    }

    public WebServiceDescriptor getDescriptor() {
        return new WebServiceDescriptor(configuration, resources, logo);
    }

    public interface Handler extends Event.EventHandler {
        void handle(WebServiceConfigurationChangedEvent event, EventContext context);
    }
}
