/*
 * Receives NoArgAckMessage events through its one method, visit.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link NoArgAckMessage}.
 */
public interface NoArgAckMessageHandler extends EventHandler {

    void visit(NoArgAckMessage event);
}
