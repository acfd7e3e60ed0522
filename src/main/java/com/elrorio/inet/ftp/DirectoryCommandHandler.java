/*
 * Callback for DirectoryCommand events, delivered through handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link DirectoryCommand}.
 */
public interface DirectoryCommandHandler extends EventHandler {

    void handleEvent(DirectoryCommand event);
}
