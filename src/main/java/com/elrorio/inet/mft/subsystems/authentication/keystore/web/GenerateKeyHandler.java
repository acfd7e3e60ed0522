/*
 * Event handler contract that receives a DeleteFileEvent through its single handle method.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface GenerateKeyHandler
    extends EventHandler
{

    public void handle(DeleteFileEvent exportKeyEvent);
}
