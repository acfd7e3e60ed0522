/*
 * Takes a LogRecordRequest through saveState and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface LogRecordRequestHandler extends Request.RequestHandler {

    void saveState(LogRecordRequest request, EventContext context) throws Request.RequestException;
}
