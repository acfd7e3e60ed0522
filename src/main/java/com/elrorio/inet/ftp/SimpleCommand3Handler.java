/*
 * Callback interface through which a SimpleCommand3 event reaches its handler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link SimpleCommand3}.
 */
public interface SimpleCommand3Handler extends EventHandler {

    void handleEvent(SimpleCommand3 event);
}
