package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GetDropZonesHandler extends Request.RequestHandler {

    void handle(GetDropZonesRequest request, EventContext context) throws Request.RequestException;
}
