/*
 * Receives OptionalArgCommand instances dispatched through the event framework.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface OptionalArgCommandHandler extends EventHandler {
    void handle(OptionalArgCommand optionalArgCommand);
}
