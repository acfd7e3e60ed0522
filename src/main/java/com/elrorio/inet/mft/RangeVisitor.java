/*
 * A request carrying a name that is dispatched to a SingleVisitor. accept returns the visitor's
 * own boolean rather than a fixed true, and onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class RangeVisitor implements Request<SingleVisitor> {

    private final String name;

    public RangeVisitor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean accept(SingleVisitor handler, EventContext context) throws RequestException {
        return handler.visit(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
