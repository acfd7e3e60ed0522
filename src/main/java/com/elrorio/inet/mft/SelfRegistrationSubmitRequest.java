/*
 * Carries submitted registration data and a URI to a SelfRegistrationSubmitHandler. accept reports
 * the request handled after the handler returns, and onNotHandled throws.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class SelfRegistrationSubmitRequest implements Request<SelfRegistrationSubmitHandler> {

    public final SelfRegistrationData registrationData;
    public final URI uri;

    public SelfRegistrationSubmitRequest(SelfRegistrationData registrationData, URI uri) {
        // Only the data is required; uri is stored without a check and may be null.
        Assert.notNull(registrationData);
        this.registrationData = registrationData;
        this.uri = uri;
    }

    public boolean accept(SelfRegistrationSubmitHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
