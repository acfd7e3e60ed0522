/*
 * Contract for UnblockAddressRequest handlers; being void, it reports failure only through
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface UnblockAddressRequestHandler extends Request.RequestHandler {

    void handle(UnblockAddressRequest request, EventContext context) throws Request.RequestException;
}
