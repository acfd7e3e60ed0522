/*
 * Receives PathCommand events through its one method, handleType.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link PathCommand}.
 */
public interface PathHandler extends EventHandler {

    void handleType(PathCommand event);
}
