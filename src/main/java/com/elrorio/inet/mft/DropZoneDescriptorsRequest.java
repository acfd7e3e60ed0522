/*
 * Gathers a collection of drop zone descriptors: accept passes the request to a
 * DropZoneDescriptorsRequestHandler, which fills it in through setDropZones before the caller
 * reads getDropZones.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class DropZoneDescriptorsRequest implements Request<DropZoneDescriptorsRequestHandler> {

    private Collection<DropZoneDescriptor> dropZones;

    /**
     * Reports true as soon as the handler returns, whatever the handler stored.
     */
    public boolean accept(DropZoneDescriptorsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Null until a handler has called setDropZones.
     */
    public Collection<DropZoneDescriptor> getDropZones() {
        return dropZones;
    }

    /**
     * Guarded by Assert.notNull before the collection is kept.
     */
    public void setDropZones(Collection<DropZoneDescriptor> dropZones) {
        Assert.notNull(dropZones);

        this.dropZones = dropZones;
    }

}
