/*
 * Receives PathCommand2 instances through handlePathCommand from the event framework.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface PathCommandHandler extends EventHandler {
    void handlePathCommand(PathCommand2 pathCommand);
}
