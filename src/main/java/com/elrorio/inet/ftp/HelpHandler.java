/*
 * Receives each HelpEvent that HelpEvent.accept passes to handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link HelpEvent}.
 */
public interface HelpHandler extends EventHandler {

    void handle(HelpEvent event);
}
