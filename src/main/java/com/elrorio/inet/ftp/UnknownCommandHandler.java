/*
 * Callback interface for command lines that no codec of the session reads; UnknownCommandEvent
 * casts its handler to this type.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link UnknownCommandEvent}.
 */
public interface UnknownCommandHandler extends EventHandler {

    /**
     * Receives the event whose value is the raw command line.
     */
    void handle(UnknownCommandEvent event);
}
