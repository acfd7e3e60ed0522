/*
 * Callback through which TextCommand2 requests reach handleMlstRequest.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface MlstRequestHandler extends EventHandler {
    void handleMlstRequest(TextCommand2 command);
}
