/*
 * Callback interface through which a SystemCommand event reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link SystemCommand}.
 */
public interface SystemHandler extends EventHandler {

    void handle(SystemCommand event);
}
