/*
 * Listener interface that receives request events.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface RequestEventListener extends EventHandler {
    void handle(RequestEvent requestEvent);
}
