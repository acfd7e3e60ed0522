/*
 * Receives an AddMonitorRequest when a monitor is added and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface MonitorLifecycle extends Request.RequestHandler {

    void onAddMonitor(AddMonitorRequest request, EventContext context) throws Request.RequestException;
}
