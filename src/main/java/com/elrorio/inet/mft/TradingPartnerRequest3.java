package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest3 implements Request<TradingPartnerRequestHandler3> {

    private final String name;
    private TradingPartner partner;

    public TradingPartnerRequest3(String name) {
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

    public boolean accept(TradingPartnerRequestHandler3 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
