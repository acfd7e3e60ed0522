/*
 * Carries out one group update: it logs the event through its owning FailoverService, stores the
 * event's group under the event's domain name in the owner's manager, and passes any exception to
 * the owner's failover reporting instead of letting it escape run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupUpdatedEvent;

class GroupUpdateTask implements Runnable {
    final GroupUpdatedEvent event;
    final FailoverService owner;

    GroupUpdateTask(FailoverService subsystemEventHandler, GroupUpdatedEvent groupUpdatedEvent) {
        owner = subsystemEventHandler;
        event = groupUpdatedEvent;
    }

    @Override
    public void run() {
        try {
            FailoverService.logEvent(owner, event);
            owner.manager.storeGroup(event.getDomainName(), event.getGroup());
        } catch (Exception e) {
            FailoverService.reportFailover(owner, e);
        }
    }
}
