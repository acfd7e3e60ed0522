/*
 * Request that carries a WebConfiguration, an array of TaggedProperties and a raw byte array to a
 * SetWebConfigurationRequestHandler through handleConfigurationUpdate. All three parts are
 * required and are stored as given.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SetWebConfigurationRequest implements Request<SetWebConfigurationRequestHandler> {

    private final WebConfiguration configuration;
    private final TaggedProperties[] properties;
    private final byte[] data;

    /**
     * Each argument goes through Assert.notNull just before it is stored, so a null in a later
     * argument fails after earlier fields are set. The half-built object is never returned.
     */
    public SetWebConfigurationRequest(WebConfiguration configuration, TaggedProperties[] properties, byte[] data) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
        // An empty byte array passes this check; only null is refused.
        Assert.notNull(data);
        this.data = data;
    }

    public boolean accept(SetWebConfigurationRequestHandler handler, EventContext context) throws RequestException {
        // Returns true once the void handler returns, so only a thrown RequestException marks
        // failure.
        handler.handleConfigurationUpdate(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public TaggedProperties[] getProperties() {
        // The stored arrays are returned themselves, not copies, so handlers share them with the
        // sender.
        return properties;
    }

    public byte[] getData() {
        return data;
    }
}
