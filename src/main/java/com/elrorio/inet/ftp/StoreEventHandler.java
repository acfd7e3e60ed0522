/*
 * Callback contract for handlers that receive a StoreEvent through handleStore.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

public interface StoreEventHandler extends EventHandler {
    public void handleStore(StoreEvent event);
}
