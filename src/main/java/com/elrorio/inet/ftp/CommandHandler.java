/*
 * Callback that receives each dispatched StatusCommand event.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link StatusCommand}.
 */
public interface CommandHandler extends EventHandler {

    void handle(StatusCommand event);
}
