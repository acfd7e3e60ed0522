/*
 * Runnable that applies a web theme deletion. It logs the event, then asks the failover service's
 * manager to delete the event's theme name under the event context's name. Any exception goes to
 * the failover report instead of leaving run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.WebThemeDeletedEvent;
import com.elrorio.util.event.EventContext;

class WebThemeDeletedTask implements Runnable {

    final WebThemeDeletedEvent event;
    final EventContext context;
    final FailoverService handler;

    WebThemeDeletedTask(FailoverService handler, WebThemeDeletedEvent event, EventContext context) {
        this.handler = handler;
        this.event = event;
        this.context = context;
    }

    public void run() {
        try {
            FailoverService.logEvent(handler, event);
            handler.manager.deleteWebTheme(context.getName(), event.getThemeName());
        } catch (Exception e) {
            FailoverService.reportFailover(handler, e);
        }
    }
}
