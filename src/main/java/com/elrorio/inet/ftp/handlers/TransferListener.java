package com.elrorio.inet.ftp.handlers;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * Is told when a data transfer starts ({@link TransferRequestEvent}).
 */
public interface TransferListener extends Event.EventHandler {

    void handleTransferRequest(TransferRequestEvent event, EventContext context);
}
