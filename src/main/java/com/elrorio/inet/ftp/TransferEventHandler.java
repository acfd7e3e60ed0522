/*
 * Handler contract: implementations receive each RemarkCommand through handleEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler extends EventHandler  {
    void handleEvent(RemarkCommand command);
}
