package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link UpperCaseCommand} and {@link UpperCaseCommand3}.
 */
public interface UpperCaseCommandHandler extends EventHandler {

    void handleStructure(UpperCaseCommand3 event);

    void handleMode(UpperCaseCommand event);
}
