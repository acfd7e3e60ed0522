/*
 * Callback contract for handlers that receive a SimpleCommand through handleCcc.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface CommandEventHandler extends EventHandler {
    public void handleCcc(SimpleCommand command);
}
