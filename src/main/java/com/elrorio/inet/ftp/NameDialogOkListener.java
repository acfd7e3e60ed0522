/*
 * Receives StringArgumentEvent objects through its one method, handleMakeDirectory.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link StringArgumentEvent}.
 */
public interface NameDialogOkListener extends EventHandler {

    void handleMakeDirectory(StringArgumentEvent event);
}
