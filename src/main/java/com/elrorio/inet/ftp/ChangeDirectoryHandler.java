package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Command event handler interface for particular command type
 */
public interface ChangeDirectoryHandler extends EventHandler {

    /**
     * Handles command event
     */
    void handleChangeDirectory(StringCommand command);
}
