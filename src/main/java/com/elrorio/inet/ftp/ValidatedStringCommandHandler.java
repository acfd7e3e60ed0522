/*
 * Callback contract for handlers that receive a ValidatedStringCommand through handleRenameTo.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ValidatedStringCommandHandler extends EventHandler {
    public void handleRenameTo(ValidatedStringCommand event);
}
