/*
 * Receives a SchemeSupportEvent to answer; declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface SchemeSupportEventHandler extends EventHandler {

    void handle(SchemeSupportEvent event);
}
