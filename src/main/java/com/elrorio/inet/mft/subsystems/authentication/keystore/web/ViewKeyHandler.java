/*
 * Event handler contract that receives a KeystoreListRequest through its single handle method.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface ViewKeyHandler
    extends EventHandler
{

    public void handle(KeystoreListRequest viewKeyEvent);
}
