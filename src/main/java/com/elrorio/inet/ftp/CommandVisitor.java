/*
 * Event-handler contract for objects that receive a parsed Command through a single visitCommand
 * callback.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public interface CommandVisitor extends EventHandler {

    //~ Methods ----------------------------------------------------------------------------------------------

    public void visitCommand(Command command);
}
