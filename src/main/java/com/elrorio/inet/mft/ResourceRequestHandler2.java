/*
 * Callback through which a CertificateRequest arrives with its event context; a failure surfaces
 * as a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceRequestHandler2 extends Request.RequestHandler {

    void handle(final CertificateRequest request, final EventContext ctx) throws Request.RequestException;

}
