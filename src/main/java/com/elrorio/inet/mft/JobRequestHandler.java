/*
 * Callback through which an AddressSubstitutionRequest arrives with its event context; a failure
 * surfaces as a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface JobRequestHandler extends Request.RequestHandler {

    void handleAddressSubstitution(final AddressSubstitutionRequest request, final EventContext ctx) throws Request.RequestException;

}
