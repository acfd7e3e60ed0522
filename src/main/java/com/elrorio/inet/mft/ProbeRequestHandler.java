/*
 * Answers a GroupRequest through fillGroup with its event context, returns a boolean, and may
 * throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProbeRequestHandler extends Request.RequestHandler {

    boolean fillGroup(GroupRequest request, EventContext context) throws Request.RequestException;
}
