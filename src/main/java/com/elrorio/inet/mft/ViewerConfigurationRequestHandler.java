/*
 * Receives a ViewerConfigurationRequest with its EventContext; its handle method declares no
 * checked exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ViewerConfigurationRequestHandler extends Request.RequestHandler {
    
    public void handle(ViewerConfigurationRequest documentViewerConfigurationRequest, EventContext eventContext);
    
}
