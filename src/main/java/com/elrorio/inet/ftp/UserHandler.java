/*
 * Callback for each UserEvent, which reaches it through UserEvent's accept method.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link UserEvent}.
 */
public interface UserHandler extends EventHandler {

    void handle(UserEvent event);
}
