/*
 * A request that carries a variable's name to a VariableHandler, which may store the variable's
 * value back on it. A request that no handler takes ends in RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class VariableRequest implements Request<VariableHandler> {

    private final String name;
    private Object value;

    public VariableRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Always returns true once the handler returns; an exception from the handler propagates
     * instead.
     */
    public boolean accept(VariableHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
