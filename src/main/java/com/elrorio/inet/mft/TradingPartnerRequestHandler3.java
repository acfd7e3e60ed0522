package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TradingPartnerRequestHandler3 extends Request.RequestHandler {

    void handle(TradingPartnerRequest3 request, EventContext context) throws Request.RequestException;
}
