/*
 * Event handler contract for LogEvent instances; handle declares no checked exceptions.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface ImportEventHandler extends EventHandler {

    void handle(LogEvent event);

}
