/*
 * Callback that receives each dispatched ClntEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ClntEvent}.
 */
public interface ClntHandler extends EventHandler {

    void handle(ClntEvent event);
}
