/*
 * Runnable that logs a group-deleted datastore event through the failover service, then deletes
 * that group by domain and group name through the service's manager. Any exception goes to the
 * failover report instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.datastore.GroupDeletedEvent;

class GroupDeletedTask implements Runnable {

    final GroupDeletedEvent event;

    final FailoverService handler;

    GroupDeletedTask(FailoverService handler, GroupDeletedEvent event) {
        this.handler = handler;
        this.event = event;

    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteGroup(event.getDomainName(), event.getGroup().getName());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
