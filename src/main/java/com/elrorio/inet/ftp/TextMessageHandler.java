/*
 * Callback interface through which a TextMessage event reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link TextMessage}.
 */
public interface TextMessageHandler extends EventHandler {

    void handleFileSize(TextMessage event);
}
