/*
 * Carries a name and a value to a PurgeDropZoneHandler. accept hands the request to handlePurge
 * and reports it handled; onNotHandled throws.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PurgeDropZoneRequest implements Request<PurgeDropZoneHandler> {

    private final String name;
    private final String value;

    public PurgeDropZoneRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns true once handlePurge returns, whatever it did; only an exception from it stops the
     * request counting as handled.
     */
    public boolean accept(PurgeDropZoneHandler handler, EventContext context) throws RequestException {
        handler.handlePurge(this, context);
        return true;
    }

    /**
     * Throws RequestNotHandledException carrying this request, so an unhandled purge is reported
     * rather than ignored.
     */
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
