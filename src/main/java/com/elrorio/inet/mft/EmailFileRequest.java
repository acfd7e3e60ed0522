/*
 * Describes an email of a file for a TriggerNameEditor. The descriptor is required, while
 * recipient and retries may be null. The handler can record a URI through setUri, which rejects
 * null; until then getUri returns null. accept treats a normal return as handled, and onNotHandled
 * throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class EmailFileRequest implements Request<TriggerNameEditor> {

    private final EmailFileDescriptor descriptor;
    private final String recipient;
    private final Integer retries;
    /**
     * The only mutable field: it is written after construction, so it starts as null.
     */
    private URI uri;

    public EmailFileRequest(final EmailFileDescriptor descriptor, final String recipient, final Integer retries) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        this.recipient = recipient;
        this.retries = retries;
    }

    @Override
    public boolean accept(TriggerNameEditor handler, EventContext ctx) throws RequestException {
        handler.handle(this, ctx);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EmailFileDescriptor getDescriptor() {
        return descriptor;
    }

    public String getRecipient() {
        return recipient;
    }

    public Integer getRetries() {
        return retries;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        Assert.notNull(uri);
        this.uri = uri;
    }

}
