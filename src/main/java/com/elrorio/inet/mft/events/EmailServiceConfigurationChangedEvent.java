/*
 * Tells handlers the email service configuration changed, carrying the configuration and its
 * Properties, and can combine the two into an EmailServiceDescriptor.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

import java.util.Properties;

public class EmailServiceConfigurationChangedEvent implements Event<EmailServiceConfigurationChangedEvent.Handler> {
    private final EmailServiceConfiguration configuration;
    private final Properties properties;

    /**
     * Both arguments pass Assert.notNull; the Properties reference is stored as given, and
     * getProperties returns that same object.
     */
    public EmailServiceConfigurationChangedEvent(EmailServiceConfiguration configuration, Properties properties) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Builds a new descriptor on every call, so two calls return distinct objects made from the
     * same two fields.
     */
    public EmailServiceDescriptor getDescriptor() {
        return new EmailServiceDescriptor(configuration, properties);
    }

    public interface Handler extends Event.EventHandler {
        void handle(EmailServiceConfigurationChangedEvent event, EventContext context);
    }
}
