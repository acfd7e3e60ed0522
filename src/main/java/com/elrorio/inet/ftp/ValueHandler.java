/*
 * Callback for StringArgCommand instances, the type that FirstCommandCodec's read produces.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface ValueHandler extends EventHandler {

    void handleStringArg(StringArgCommand command);

}
