/*
 * Resolves a Group by name through a ProbeRequestHandler, which stores it with setGroup.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class GroupRequest implements Request<ProbeRequestHandler> {

    private final String name;
    private Group group;

    public GroupRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Returns the handler's fillGroup result, so the handler decides whether the request counts as
     * handled. If none takes it, onNotHandled throws RequestNotHandledException.
     */
    public boolean accept(ProbeRequestHandler handler, EventContext context) throws RequestException {
        return handler.fillGroup(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
