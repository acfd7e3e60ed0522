/*
 * Callback interface through which a ReinEvent reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ReinEvent}.
 */
public interface ReinHandler extends EventHandler {

    void handle(ReinEvent event);
}
