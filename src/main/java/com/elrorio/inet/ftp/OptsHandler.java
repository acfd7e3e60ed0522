/*
 * Receives each OptsEvent that OptsEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link OptsEvent}.
 */
public interface OptsHandler extends EventHandler {

    void handle(OptsEvent event);
}
