/*
 * Receives ParameterlessCommand events through its one method, handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ParameterlessCommand}.
 */
public interface ParameterlessCommandHandler extends EventHandler {

    void handleEvent(ParameterlessCommand event);
}
