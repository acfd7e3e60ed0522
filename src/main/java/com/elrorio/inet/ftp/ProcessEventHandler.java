package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ProcessEventHandler extends EventHandler {
    void handle(RangeCommand rangeCommand);
}
