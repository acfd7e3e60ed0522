/*
 * Handler interface with a single callback, onRetrieve, taking a ValidStringReply.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ValidStringReply}.
 */
public interface ValidStringHandler extends EventHandler {

    void onRetrieve(ValidStringReply event);
}
