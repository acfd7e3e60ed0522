/*
 * Immutable request holding a name, checked with Assert.notNull, plus a count and a secure flag,
 * which accept passes to an EventRequestHandler along with the event context.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TransferRequest implements Request<EventRequestHandler> {

    private final String name;
    private final int count;
    private final boolean secure;

    public TransferRequest(String name, int count, boolean secure) {
        Assert.notNull(name);
        this.name = name;
        this.count = count;
        this.secure = secure;
    }
    
    public boolean accept(EventRequestHandler handler, EventContext context)
        throws Request.RequestException
    {
        handler.handle(this, context);
        // Always returns false after delegating to the handler.
        return false;
    }

    /**
     * Nothing is done when no handler takes the request.
     */
    public void onNotHandled() throws Request.RequestException {
        //empty
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isSecure() {
        return secure;
    }
}
