/*
 * Event handler contract with a single callback that receives a HandlerEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TaskEventHandler extends EventHandler {
    void handle(HandlerEvent handlerEvent);
}
