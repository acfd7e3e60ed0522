/*
 * Signals that the management access service configuration changed and carries the new
 * configuration to a Handler. The constructor rejects null, so getConfiguration never returns
 * null. accept forwards the event and its context to the handler's single method.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ManagementAccessServiceConfigurationChangedEvent
        implements Event<ManagementAccessServiceConfigurationChangedEvent.Handler> {
    private final ManagementAccessServiceConfiguration configuration;

    public ManagementAccessServiceConfigurationChangedEvent(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Implemented by listeners that react to the configuration change. accept is the only caller
     * shown.
     */
    public interface Handler extends Event.EventHandler {

        void handle(ManagementAccessServiceConfigurationChangedEvent event, EventContext context);
    }
}
