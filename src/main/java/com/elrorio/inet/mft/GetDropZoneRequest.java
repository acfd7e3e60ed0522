package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class GetDropZoneRequest implements Request<GetDropZoneHandler> {

    private final String zoneName;
    private DropZoneDescriptor dropZone;

    public GetDropZoneRequest(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public DropZoneDescriptor getDropZone() {
        return dropZone;
    }

    public void setDropZone(DropZoneDescriptor dropZone) {
        this.dropZone = dropZone;
    }

    public boolean accept(GetDropZoneHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
