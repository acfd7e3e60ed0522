package com.elrorio.inet.mft;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler extends EventHandler {
    
    void handle(StringEvent e);
    
}
