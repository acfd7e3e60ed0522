/*
 * Reports a deleted group to handlers through the cast in accept. getGroupName reads the stored
 * group, so it requires that a non-null group was passed in.
 */
package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class GroupDeletedEvent extends AbstractDomainEvent {

    private final Group group;

    public GroupDeletedEvent(EventContext context, Group group) {
        super(context);
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    public String getGroupName() {
        return group.getName();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(GroupDeletedEvent event);
    }
}
