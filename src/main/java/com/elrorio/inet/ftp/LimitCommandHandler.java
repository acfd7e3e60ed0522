/*
 * Receives LimitCommand events through its one method, handleLogout.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link LimitCommand}.
 */
public interface LimitCommandHandler extends EventHandler {

    void handleLogout(LimitCommand event);
}
