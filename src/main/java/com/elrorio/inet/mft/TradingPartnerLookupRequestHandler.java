/*
 * Contract for answering a TradingPartnerLookupRequest, typically by filling it through
 * setPartner.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TradingPartnerLookupRequestHandler extends Request.RequestHandler {

    void handle(TradingPartnerLookupRequest request, EventContext context) throws Request.RequestException;
}
