/*
 * Asks a MonitorLifecycle to add a DirectoryMonitor under a name: accept calls onAddMonitor and
 * returns true, and if no handler takes the request, onNotHandled throws
 * RequestNotHandledException. Neither the name nor the value is checked for null.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AddMonitorRequest implements Request<MonitorLifecycle> {

    private final String name;
    private final DirectoryMonitor value;

    public AddMonitorRequest(String name, DirectoryMonitor value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public DirectoryMonitor getValue() {
        return value;
    }

    public boolean accept(MonitorLifecycle handler, EventContext context) throws RequestException {
        handler.onAddMonitor(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
