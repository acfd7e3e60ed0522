package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import java.util.Collection;

public class GetDropZonesRequest implements Request<GetDropZonesHandler> {

    private Collection<DropZoneDescriptor> dropZones;

    public Collection<DropZoneDescriptor> getDropZones() {
        return dropZones;
    }

    public void setDropZones(Collection<DropZoneDescriptor> dropZones) {
        this.dropZones = dropZones;
    }

    public boolean accept(GetDropZonesHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
