package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.util.event.EventContext;

class PartnerDeletionTask implements Runnable {

    final TradingPartnerDeletedEvent event;

    final EventContext context;

    final SubsystemEventHandler handler;

    PartnerDeletionTask(SubsystemEventHandler handler, TradingPartnerDeletedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            handler.onTradingPartnerDeleted(event);
            handler.manager.deleteTradingPartner(context.getName(), event.getPartnerName());
        } catch (Exception e) {
            handler.handleFailure(e);
        }
    }
}
