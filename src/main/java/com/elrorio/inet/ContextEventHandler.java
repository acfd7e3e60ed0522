/*
 * An event handler with a single callback that receives a PayloadEvent.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ContextEventHandler extends EventHandler {
    void onPayload(PayloadEvent event);
}
