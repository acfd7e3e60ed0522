/*
 * Receives each QuitEvent that QuitEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link QuitEvent}.
 */
public interface QuitHandler extends EventHandler {

    void handle(QuitEvent event);
}
