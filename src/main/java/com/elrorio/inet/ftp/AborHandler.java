/*
 * Callback that receives each dispatched AborEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link AborEvent}.
 */
public interface AborHandler extends EventHandler {

    void handle(AborEvent event);
}
