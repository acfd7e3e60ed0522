/*
 * Applies a trading-partner update as a runnable. It logs the event, then has the failover
 * service's manager store the event's partner under the event context's name. Any exception goes
 * to the failover report instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerUpdatedTask implements Runnable {

    final TradingPartnerUpdatedEvent event;
    final EventContext context;
    final FailoverService handler;

    TradingPartnerUpdatedTask(FailoverService handler, TradingPartnerUpdatedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.storeTradingPartner(context.getName(), event.getPartner());
        } catch (Exception e) {
            // Catching every Exception here means a failed store never escapes run().
            FailoverService.reportFailover(handler, e);
        }
    }
}
