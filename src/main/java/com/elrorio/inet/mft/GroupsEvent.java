/*
 * Gathers an array of groups from report handlers. dispatch runs the handlers, and accept casts
 * each one to ReportEventHandler and calls listGroups. dispatch then asserts that the event was
 * handled and returns this, so a caller can chain getGroups.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class GroupsEvent extends AbstractEvent {

    private Group[] groups;

    public GroupsEvent(EventContext c) {
        super(c);
    }

    public Group[] getGroups() {
        return groups;
    }

    /**
     * Storing the groups is what marks the event handled, and the assertHandled step in dispatch
     * depends on that; null is rejected.
     */
    public void setGroups(Group[] groups) {
        Assert.notNull(groups);
        this.groups = groups;
        setHandled();
    }

    public GroupsEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler h) {
        ((ReportEventHandler)h).listGroups(this);
    }

}
