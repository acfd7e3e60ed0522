/*
 * Callback interface through which a SyntaxErrorEvent reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link SyntaxErrorEvent}.
 */
public interface SyntaxErrorHandler extends EventHandler {

    void handle(SyntaxErrorEvent event);
}
