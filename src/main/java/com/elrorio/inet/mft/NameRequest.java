/*
 * A request whose answer is a name. accept calls handleNameRequest and returns true, and
 * onNotHandled throws RequestNotHandledException. getName returns null until setName has run, and
 * setName rejects null.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameRequest implements Request<NameRequestHandler> {
    private String name;

    public boolean accept(NameRequestHandler nameRequestHandler, EventContext eventContext) throws RequestException {
        nameRequestHandler.handleNameRequest(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }
}
