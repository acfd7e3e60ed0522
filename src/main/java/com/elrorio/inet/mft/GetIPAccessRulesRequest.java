package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class GetIPAccessRulesRequest implements Request<GetIPAccessRulesRequestHandler> {

    private final String name;
    private IPAccessRule[] rules;

    public GetIPAccessRulesRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        this.rules = rules;
    }

    public boolean accept(GetIPAccessRulesRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
