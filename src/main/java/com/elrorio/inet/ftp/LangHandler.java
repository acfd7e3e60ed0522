/*
 * Receives each LangEvent that LangEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link LangEvent}.
 */
public interface LangHandler extends EventHandler {

    void handle(LangEvent event);
}
