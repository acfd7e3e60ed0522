/*
 * Request that looks up a TradingPartner by name. A TradingPartnerLookupRequestHandler receives it
 * and can store the result with setPartner, and the caller reads it with getPartner after
 * dispatch.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerLookupRequest implements Request<TradingPartnerLookupRequestHandler> {

    private final String name;
    /**
     * Null until a handler sets it, so a null after dispatch means no partner was supplied.
     */
    private TradingPartner partner;

    public TradingPartnerLookupRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TradingPartner getPartner() {
        return partner;
    }

    public void setPartner(TradingPartner partner) {
        this.partner = partner;
    }

    public boolean accept(TradingPartnerLookupRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        // Returns true even when no partner was set, so the result field, not the return value,
        // tells whether a partner was found.
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
