/*
 * Tells handlers that a log moved from one path to another. Both paths are stored as given, with
 * no null check. accept casts the handler to Handler before calling it.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LogRotatedEvent extends AbstractDomainEvent {

    private final String oldPath;
    private final String newPath;

    public LogRotatedEvent(EventContext context, String oldPath, String newPath) {
        super(context);
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getNewPath() {
        return newPath;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(LogRotatedEvent event);
    }
}
