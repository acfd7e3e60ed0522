/*
 * Receives PlainStringCommand events through its one method, handleRenameFrom.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link PlainStringCommand}.
 */
public interface PlainStringCommandHandler extends EventHandler {

    void handleRenameFrom(PlainStringCommand event);
}
