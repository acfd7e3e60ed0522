/*
 * Looks up one drop zone by name: the name is fixed when the request is built, the request hands
 * itself to a DropZoneDescriptorRequestHandler, and the handler answers through setZone so the
 * caller can read getZone.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneDescriptorRequest implements Request<DropZoneDescriptorRequestHandler> {

    private final String name;
    private DropZoneDescriptor zone;

    /**
     * The name goes through Assert.isValidString before it is stored, and it cannot change
     * afterwards.
     */
    public DropZoneDescriptorRequest(String name) {
        Assert.isValidString(name);

        this.name = name;
    }

    /**
     * Returns true once the handler returns, even if the handler never called setZone and getZone
     * is still null.
     */
    public boolean accept(DropZoneDescriptorRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public DropZoneDescriptor getZone() {
        return zone;
    }

    /**
     * Guarded by Assert.notNull before the descriptor is stored.
     */
    public void setZone(DropZoneDescriptor zone) {
        Assert.notNull(zone);

        this.zone = zone;
    }

}
