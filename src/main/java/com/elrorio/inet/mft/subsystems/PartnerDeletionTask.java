/*
 * Deferred deletion of a trading partner: run logs the event through FailoverService, then asks
 * the handler's manager to delete the named partner in the context's domain, reporting any
 * exception to FailoverService instead of letting it escape run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class PartnerDeletionTask implements Runnable {

    final TradingPartnerDeletedEvent event;

    final EventContext context;

    final FailoverService handler;

    PartnerDeletionTask(FailoverService handler, TradingPartnerDeletedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
