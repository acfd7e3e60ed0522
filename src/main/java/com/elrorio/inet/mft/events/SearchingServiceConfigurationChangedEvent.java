/*
 * Signals that the searching service configuration changed and carries the new configuration to a
 * Handler. The constructor rejects null, so getConfiguration never returns null. accept forwards
 * the event and its context to the handler's single method.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class SearchingServiceConfigurationChangedEvent
        implements Event<SearchingServiceConfigurationChangedEvent.Handler> {
    private final SearchingServiceConfiguration configuration;

    public SearchingServiceConfigurationChangedEvent(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Implemented by listeners for this change. The accept method above is its only caller shown.
     */
    public interface Handler extends Event.EventHandler {
        void handle(SearchingServiceConfigurationChangedEvent event, EventContext context);
    }
}
