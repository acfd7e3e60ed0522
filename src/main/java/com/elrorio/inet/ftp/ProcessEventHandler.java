/*
 * Receives RangeCommand instances through handleChecksum from the event framework.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ProcessEventHandler extends EventHandler {
    void handleChecksum(RangeCommand rangeCommand);
}
