/*
 * Receives each NoopEvent that NoopEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link NoopEvent}.
 */
public interface NoopHandler extends EventHandler {

    void handle(NoopEvent event);
}
