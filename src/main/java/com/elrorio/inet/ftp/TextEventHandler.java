/*
 * Callback for a TextCommand event; its one method receives the event.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link TextCommand}.
 */
public interface TextEventHandler extends EventHandler {

    void handleSizeCommand(TextCommand event);
}
