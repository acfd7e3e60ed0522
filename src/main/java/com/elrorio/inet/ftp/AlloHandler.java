/*
 * Callback that receives each dispatched AlloEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link AlloEvent}.
 */
public interface AlloHandler extends EventHandler {

    void handle(AlloEvent event);
}
