/*
 * Event handler with a single visit callback that takes a StatusCommand2.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface PlainAckMessageHandler extends EventHandler {
    public abstract void visit(StatusCommand2 Command);
}
