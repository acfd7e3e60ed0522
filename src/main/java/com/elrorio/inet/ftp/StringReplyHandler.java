/*
 * Callback through which StringReply objects reach handleStringReply.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface StringReplyHandler extends EventHandler {

    public void handleStringReply(StringReply reply);
}
