/*
 * Event handler contract that receives a KeystoreUploadRequest through its single handle method.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface ConvertKeyHandler
    extends EventHandler
{

    public void handle(KeystoreUploadRequest convertKeyEvent);
}
