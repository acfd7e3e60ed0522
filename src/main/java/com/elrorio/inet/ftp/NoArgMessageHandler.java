/*
 * Receives NoArgMessage events through its one method, visit.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link NoArgMessage}.
 */
public interface NoArgMessageHandler extends EventHandler {

    void visit(NoArgMessage event);
}
