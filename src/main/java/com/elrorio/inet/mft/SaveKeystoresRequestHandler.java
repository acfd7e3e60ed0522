/*
 * Receives a SaveKeystoresRequest with its event context through saveKeystores; may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SaveKeystoresRequestHandler extends Request.RequestHandler {

    void saveKeystores(SaveKeystoresRequest request, EventContext context) throws Request.RequestException;

}
