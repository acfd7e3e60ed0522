/*
 * Receives KeyValueCommand events through its one method, handleNlst.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link KeyValueCommand}.
 */
public interface KeyValueCommandHandler extends EventHandler {

    void handleNlst(KeyValueCommand event);
}
