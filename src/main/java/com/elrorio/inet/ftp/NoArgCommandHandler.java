/*
 * Receives NoArgumentAckCommand events through its one method, handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link NoArgumentAckCommand}.
 */
public interface NoArgCommandHandler extends EventHandler {

    void handleEvent(NoArgumentAckCommand event);
}
