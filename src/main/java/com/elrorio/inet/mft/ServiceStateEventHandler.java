/*
 * EventHandler with one callback receiving a ServiceStateEvent, declaring no checked exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ServiceStateEventHandler extends EventHandler {

    void handle(ServiceStateEvent serviceStateEvent);
}
