package com.elrorio.inet.ftp.handlers;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * Is told when a data connection was closed ({@link ConnectionEvent}).
 */
public interface ConnectionEventListener extends Event.EventHandler {

    void handleConnectionEvent(ConnectionEvent event, EventContext context);
}
