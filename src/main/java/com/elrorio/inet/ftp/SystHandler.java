/*
 * Callback interface through which a SystEvent reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link SystEvent}.
 */
public interface SystHandler extends EventHandler {

    void handle(SystEvent event);
}
