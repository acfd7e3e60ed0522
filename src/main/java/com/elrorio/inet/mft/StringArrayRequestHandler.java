/*
 * Callback that receives a StringArrayRequest as setGroupMembers and may throw
 * Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringArrayRequestHandler extends Request.RequestHandler {
    public void setGroupMembers(StringArrayRequest request, EventContext context) throws Request.RequestException;
}
