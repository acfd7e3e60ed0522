/*
 * Receives EmptyCommand instances through a single handle method.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ReplyEventHandler extends EventHandler {
    void handle(EmptyCommand emptyCommand);
}
