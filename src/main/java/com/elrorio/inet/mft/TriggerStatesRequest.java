/*
 * Request that asks a TriggerStatesRequestHandler for the trigger states under a name. The handler
 * answers through setTriggerStates, and the caller reads them with getStates.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TriggerStatesRequest implements Request<TriggerStatesRequestHandler> {

    private final String name;
    /**
     * Null until a handler sets it; note that the setter and the getter carry different names.
     */
    private TriggerState[] triggerStates;

    public TriggerStatesRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TriggerState[] getStates() {
        return triggerStates;
    }

    public void setTriggerStates(TriggerState[] triggerStates) {
        this.triggerStates = triggerStates;
    }

    public boolean accept(TriggerStatesRequestHandler handler, EventContext context) throws RequestException {
        // Returns true even if no states were set, so callers must check getStates for null.
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
