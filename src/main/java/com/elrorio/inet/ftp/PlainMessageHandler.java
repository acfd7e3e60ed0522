/*
 * Event handler with a single visit callback that takes a NoArgCommand.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface PlainMessageHandler extends EventHandler {
    public abstract void visit(NoArgCommand Command);
}
