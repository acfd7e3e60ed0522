/*
 * Receives PathArgumentEvent objects through its one method, handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link PathArgumentEvent}.
 */
public interface PathArgumentHandler extends EventHandler {

    void handle(PathArgumentEvent event);
}
