/*
 * Handler contract: implementations receive each NoArgumentEvent through handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ListEventHandler extends EventHandler  {
    void handleEvent(NoArgumentEvent e);
}
