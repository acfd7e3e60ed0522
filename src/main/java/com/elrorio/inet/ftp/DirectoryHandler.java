/*
 * Callback for DirectoryCommand2 events, delivered through handleSize.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link DirectoryCommand2}.
 */
public interface DirectoryHandler extends EventHandler {

    void handleSize(DirectoryCommand2 event);
}
