package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler3 extends Request.RequestHandler {

    boolean handle(AccountRequest3 request, EventContext context) throws Request.RequestException;

}
