/*
 * Callback through which LongParameterEvent commands reach handleRestartOffset.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface LongParameterEventHandler extends EventHandler {
    void handleRestartOffset(LongParameterEvent command);
}
