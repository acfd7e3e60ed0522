/*
 * Callback that receives a SetModifiedTimeCommand passed in through its accept method.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface SetModifiedTimeHandler extends EventHandler {

    void handleSetModificationTimeUtc(SetModifiedTimeCommand command);

}
