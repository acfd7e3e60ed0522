/*
 * Event handler whose single method receives a TargetEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TargetEventHandler extends EventHandler {
    void handle(TargetEvent event);
}
