/*
 * Callback interface through which a FileCommand event reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link FileCommand}.
 */
public interface ServiceConfig extends EventHandler {

    void handle(FileCommand event);
}
