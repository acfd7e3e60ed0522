/*
 * Notifies handlers that the document viewer configuration changed, carrying the configuration
 * object, which must pass Assert.notNull at construction.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DocumentViewerConfigurationChangedEvent implements Event<DocumentViewerConfigurationChangedEvent.Handler> {

    private final DocumentViewerConfiguration configuration;

    public DocumentViewerConfigurationChangedEvent(DocumentViewerConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    /**
     * Hands itself to the handler's typed handle method together with the dispatch context.
     */
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    public interface Handler extends Event.EventHandler {
        void handle(DocumentViewerConfigurationChangedEvent event, EventContext context);
    }

}
