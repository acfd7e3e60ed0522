/*
 * Event handler contract that receives a KeystoreImportRequest through its single handle method.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface ExportKeyHandler
    extends EventHandler
{

    public void handle(KeystoreImportRequest exportKeyEvent);
}
