package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionRequestHandler22 extends Request.RequestHandler {

    void saveKeystores(KeystoreRequest2 request, EventContext context) throws Request.RequestException;

}
