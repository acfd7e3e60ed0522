/*
 * Names a directory monitor to run and hands itself to the nested Handler. accept returns true
 * once handle returns, and onNotHandled throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class RunDirectoryMonitorRequest implements Request<RunDirectoryMonitorRequest.Handler> {

    private final String name;

    public RunDirectoryMonitorRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reports the request handled whatever the outcome; only an exception from handle reaches the
     * caller.
     */
    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public interface Handler extends Request.RequestHandler {

        void handle(RunDirectoryMonitorRequest request, EventContext context) throws Request.RequestException;
    }
}
