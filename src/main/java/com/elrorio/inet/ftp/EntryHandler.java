/*
 * Event handler callback that receives ValueCommand instances through handleProt.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface EntryHandler extends EventHandler {

    void handleProt(ValueCommand command);

}
