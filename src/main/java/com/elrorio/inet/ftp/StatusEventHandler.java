/*
 * Handler contract: implementations receive each StringArgCommand2 through handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface StatusEventHandler extends EventHandler  {
    void handleEvent(StringArgCommand2 command);
}
