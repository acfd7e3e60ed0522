/*
 * Runnable that applies a web theme update. It logs the event, then has the failover service's
 * manager store the event's theme under the event context's name. Any exception goes to the
 * failover report instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeUpdatedEvent;
import com.elrorio.util.event.EventContext;

class WebThemeUpdatedTask implements Runnable {

    final WebThemeUpdatedEvent event;
    final EventContext context;
    final FailoverService handler;

    WebThemeUpdatedTask(FailoverService handler, WebThemeUpdatedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.storeWebTheme(context.getName(), event.getTheme());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
