/*
 * Receives each PassEvent that PassEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link PassEvent}.
 */
public interface PassHandler extends EventHandler {

    void handle(PassEvent event);
}
