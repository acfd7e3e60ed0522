package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SetIPAccessRulesRequest implements Request<SetIPAccessRulesRequestHandler> {

    private final String name;
    private final IPAccessRule[] rules;

    public SetIPAccessRulesRequest(String name, IPAccessRule[] rules) {
        this.name = name;
        this.rules = rules;
    }

    public String getName() {
        return name;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public boolean accept(SetIPAccessRulesRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
