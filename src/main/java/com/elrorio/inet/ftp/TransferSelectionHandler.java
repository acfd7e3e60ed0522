package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Selects the transfer of a session ({@link TransferSelectionEvent}).
 */
public interface TransferSelectionHandler extends EventHandler {

    void handleEvent(TransferSelectionEvent event);
}
