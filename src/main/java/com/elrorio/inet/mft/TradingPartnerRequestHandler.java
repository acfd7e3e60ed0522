/*
 * Callback through which a TradingPartnerRequest arrives with its event context; a failure
 * surfaces as a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TradingPartnerRequestHandler extends Request.RequestHandler {

    void handle(final TradingPartnerRequest request, final EventContext ctx) throws Request.RequestException;

}
