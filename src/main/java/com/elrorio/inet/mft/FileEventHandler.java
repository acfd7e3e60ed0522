/*
 * Receives each FolderQueryRequest dispatched to it and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileEventHandler extends Request.RequestHandler {

    void handle(FolderQueryRequest request, EventContext context) throws Request.RequestException;
}
