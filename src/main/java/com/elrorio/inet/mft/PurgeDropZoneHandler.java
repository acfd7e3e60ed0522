/*
 * Receives a purge-drop-zone request with its event context; returns nothing and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PurgeDropZoneHandler extends Request.RequestHandler {

    void handlePurge(PurgeDropZoneRequest request, EventContext context) throws Request.RequestException;
}
