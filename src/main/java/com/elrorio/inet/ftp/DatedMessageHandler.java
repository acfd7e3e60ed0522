/*
 * Callback for DatedMessage events, delivered through handleModificationTime.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link DatedMessage}.
 */
public interface DatedMessageHandler extends EventHandler {

    void handleModificationTime(DatedMessage event);
}
