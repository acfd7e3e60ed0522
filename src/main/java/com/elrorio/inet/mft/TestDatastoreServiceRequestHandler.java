/*
 * Contract for TestDatastoreServiceRequest handlers, whose boolean result decides whether the
 * request counts as taken.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TestDatastoreServiceRequestHandler extends Request.RequestHandler {

    boolean handle(TestDatastoreServiceRequest request, EventContext context) throws Request.RequestException;

}
