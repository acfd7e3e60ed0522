package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface PathHandler2 extends EventHandler {

    void handleSscn(PathCommand3 command);

}
