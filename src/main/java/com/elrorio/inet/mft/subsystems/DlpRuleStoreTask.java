/*
 * Runnable that logs a DLP rule update through FailoverService. It then stores the event's rule
 * through the service's manager, under the event context's name. Any exception from either step
 * goes to FailoverService.reportFailover instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DlpRuleUpdatedEvent;
import com.elrorio.util.event.EventContext;

class DlpRuleStoreTask
        implements Runnable
{
    final DlpRuleUpdatedEvent event;
    final EventContext context;
    final FailoverService outer;

    DlpRuleStoreTask(FailoverService subsystemEventHandler, DlpRuleUpdatedEvent dlpRuleUpdatedEvent, EventContext eventContext)
    {
        outer = subsystemEventHandler;
        event = dlpRuleUpdatedEvent;
        context = eventContext;
    }

    public void run()
    {
        try
        {
            FailoverService.logEvent(outer, event);
            outer.manager.storeDlpRule(context.getName(), event.getRule());
        }
        catch (Exception e)
        {
            FailoverService.reportFailover(outer, e);
        }
    }
}
