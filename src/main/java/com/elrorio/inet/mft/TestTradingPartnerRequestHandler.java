/*
 * Contract for TestTradingPartnerRequest handlers; being void, it signals failure only through
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TestTradingPartnerRequestHandler extends Request.RequestHandler {

    void handle(TestTradingPartnerRequest request, EventContext context) throws Request.RequestException;

}
