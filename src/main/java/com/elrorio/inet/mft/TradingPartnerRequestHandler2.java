package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TradingPartnerRequestHandler2 extends Request.RequestHandler {

    void handle(TradingPartnerRequest2 request, EventContext context) throws Request.RequestException;

}
