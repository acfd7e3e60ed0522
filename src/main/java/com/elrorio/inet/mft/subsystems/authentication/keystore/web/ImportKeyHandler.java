/*
 * Event handler contract that receives a DeleteKeyStoreEvent through its single handle method.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface ImportKeyHandler
    extends EventHandler
{

    public void handle(DeleteKeyStoreEvent keyStoreEvent);
}
