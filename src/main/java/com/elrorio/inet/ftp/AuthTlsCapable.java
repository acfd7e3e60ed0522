package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles the <code>AUTH TLS</code> command ({@link ArgumentCommand}).
 */
public interface AuthTlsCapable extends EventHandler {

    void handleAuthTls(ArgumentCommand command);
}
