/*
 * Event handler contract that takes NotificationEvent instances through one callback.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface EventHandlerCallback extends EventHandler {

    void onEvent(NotificationEvent event);

}
