package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface PathHandler2 extends EventHandler {

    void handlePath(PathCommand3 command);

}
