/*
 * Receives OffsetEvent objects through its one method, handlePbsz.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link OffsetEvent}.
 */
public interface OffsetHandler extends EventHandler {

    void handlePbsz(OffsetEvent event);
}
