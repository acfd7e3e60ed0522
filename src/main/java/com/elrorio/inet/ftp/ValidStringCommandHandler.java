/*
 * Handler interface whose single method, handleDelete, takes a ValidStringCommand event.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ValidStringCommand}.
 */
public interface ValidStringCommandHandler extends EventHandler {

    void handleDelete(ValidStringCommand event);
}
