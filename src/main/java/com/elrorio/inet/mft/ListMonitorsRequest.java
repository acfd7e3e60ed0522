/*
 * Fetches the current DirectoryMonitor instances. The nested Handler answers with setMonitors, and
 * an unhandled request throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ListMonitorsRequest implements Request<ListMonitorsRequest.Handler> {

    /**
     * Null until set. The array is returned as stored, so changes to it by the caller are seen by
     * any later reader of this request.
     */
    private DirectoryMonitor[] monitors;

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        this.monitors = monitors;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(ListMonitorsRequest request, EventContext context) throws Request.RequestException;
    }
}
