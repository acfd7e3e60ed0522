/*
 * Callback that FileOperationRequest.accept calls with the request and its event context.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileOperationHandler extends Request.RequestHandler
{
    void handle(FileOperationRequest request, EventContext context)
        throws Request.RequestException;
}
