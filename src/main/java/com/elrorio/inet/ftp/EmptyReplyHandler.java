/*
 * Callback for EmptyReply events, delivered through handleEmptyReply.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link EmptyReply}.
 */
public interface EmptyReplyHandler extends EventHandler {

    void handleEmptyReply(EmptyReply event);
}
