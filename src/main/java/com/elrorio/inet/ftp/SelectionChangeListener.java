/*
 * Callback interface through which a SimpleCommand2 event reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link SimpleCommand2}.
 */
public interface SelectionChangeListener extends EventHandler {

    void handle(SimpleCommand2 event);
}
