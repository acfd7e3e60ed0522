/*
 * Callback contract for handlers that receive an OutcomeEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface OutcomeEventHandler extends EventHandler {
    public void handle(OutcomeEvent event);
}
