package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupUpdateTask implements Runnable {
    final GroupUpdatedEvent event;
    final SubsystemEventHandler owner;

    GroupUpdateTask(SubsystemEventHandler subsystemEventHandler, GroupUpdatedEvent groupUpdatedEvent) {
        owner = subsystemEventHandler;
        event = groupUpdatedEvent;
    }

    @Override
    public void run() {
        try {
            owner.login(event);
            owner.manager.storeGroup(event.getDomainName(), event.getGroup());
        } catch (Exception e) {
            owner.processStartException(e);
        }
    }
}
