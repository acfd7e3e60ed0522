/*
 * Callback for FileCommand2 events, delivered through onAppend.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link FileCommand2}.
 */
public interface FileHandler extends EventHandler {

    void onAppend(FileCommand2 event);
}
