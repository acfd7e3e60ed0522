/*
 * Receives OutcomeEvent objects through its one method, handle.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link OutcomeEvent}.
 */
public interface OutcomeHandler extends EventHandler {

    void handle(OutcomeEvent event);
}
