/*
 * Receives ReadRangeEvent objects through its one method, handleRetrieveRangeHex.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ReadRangeEvent}.
 */
public interface ReadRangeHandler extends EventHandler {

    void handleRetrieveRangeHex(ReadRangeEvent event);
}
