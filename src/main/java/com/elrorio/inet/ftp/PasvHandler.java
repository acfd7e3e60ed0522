/*
 * Receives each PasvEvent that PasvEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link PasvEvent}.
 */
public interface PasvHandler extends EventHandler {

    void handle(PasvEvent event);
}
