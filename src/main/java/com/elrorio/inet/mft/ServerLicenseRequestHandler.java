/*
 * Callback that ServerLicenseRequest.accept invokes; unlike the other handlers here, it declares
 * no RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServerLicenseRequestHandler extends Request.RequestHandler {

    void handleServerLicenseRequest(ServerLicenseRequest request, EventContext context);

}
