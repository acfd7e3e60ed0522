/*
 * Signals a self-registration configuration change by carrying a service descriptor to a Handler.
 * The constructor rejects null, and accept forwards the event with its context.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class SelfRegistrationConfigurationChangedEvent
        implements Event<SelfRegistrationConfigurationChangedEvent.Handler> {
    private final SelfRegistrationServiceDescriptor descriptor;

    public SelfRegistrationConfigurationChangedEvent(SelfRegistrationServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Although the method is named getConfiguration, it returns the stored descriptor, which is
     * never null because of the constructor check.
     */
    public SelfRegistrationServiceDescriptor getConfiguration() {
        return descriptor;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public interface Handler extends Event.EventHandler {
        void handle(SelfRegistrationConfigurationChangedEvent event, EventContext context);
    }
}
