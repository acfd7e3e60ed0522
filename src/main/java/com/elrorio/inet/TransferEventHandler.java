/*
 * Event handler whose onTransfer callback receives a StatusEvent3.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface TransferEventHandler extends EventHandler {

    public void onTransfer(StatusEvent3 event);
}
