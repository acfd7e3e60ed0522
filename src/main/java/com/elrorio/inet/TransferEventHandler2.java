package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler2 extends EventHandler {
    void handle(RequestEvent requestEvent);
}
