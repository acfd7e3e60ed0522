/*
 * Request handler that answers GetPgpKeystoreRequest through supplyPgpKeystore, together with the
 * event context.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AbstractServiceFactory extends Request.RequestHandler {

    void supplyPgpKeystore(GetPgpKeystoreRequest request, EventContext context);
}
