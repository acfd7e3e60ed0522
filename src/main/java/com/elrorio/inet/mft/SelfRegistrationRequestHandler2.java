package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SelfRegistrationRequestHandler2 extends Request.RequestHandler {

    boolean handle(final SelfRegistrationRequest2 request, final EventContext ctx);

}
