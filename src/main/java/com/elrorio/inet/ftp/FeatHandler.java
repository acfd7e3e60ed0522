/*
 * Callback that receives each dispatched FeatEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link FeatEvent}.
 */
public interface FeatHandler extends EventHandler {

    void handle(FeatEvent event);
}
