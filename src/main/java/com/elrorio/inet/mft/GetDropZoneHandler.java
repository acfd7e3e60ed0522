package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GetDropZoneHandler extends Request.RequestHandler {

    void handle(GetDropZoneRequest request, EventContext context) throws Request.RequestException;
}
