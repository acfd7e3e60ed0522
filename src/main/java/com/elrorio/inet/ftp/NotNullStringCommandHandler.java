/*
 * Receives NotNullStringCommand events through its one method, onNotNullStringCommand.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link NotNullStringCommand}.
 */
public interface NotNullStringCommandHandler extends EventHandler {

    void onNotNullStringCommand(NotNullStringCommand event);
}
