/*
 * Receives StringPairCommand instances through a single handle method.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface StringPairCommandHandler extends EventHandler {
    void handle(StringPairCommand stringPairCommand);
}
