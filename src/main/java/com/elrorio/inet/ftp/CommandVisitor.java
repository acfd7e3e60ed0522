package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface CommandVisitor extends EventHandler {

    //~ Methods ----------------------------------------------------------------------------------------------

    public void visitCommand(VisitableCommand command);
}
