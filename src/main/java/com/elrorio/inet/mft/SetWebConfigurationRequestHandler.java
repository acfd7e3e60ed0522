/*
 * Contract whose handleConfigurationUpdate receives a SetWebConfigurationRequest; being void, it
 * signals failure only by throwing RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SetWebConfigurationRequestHandler extends Request.RequestHandler {
    public void handleConfigurationUpdate(SetWebConfigurationRequest request, EventContext context) throws Request.RequestException;
}
