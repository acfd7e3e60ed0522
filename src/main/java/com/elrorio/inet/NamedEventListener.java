/*
 * Listener interface that receives named events.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface NamedEventListener extends EventHandler {
    void onNamedEvent(NamedEvent event);
}
