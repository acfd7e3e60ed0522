/*
 * Event handler contract that receives a KeystoreCertificateRequest through its single handle
 * method.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.util.event.EventHandler;

public interface DeleteKeyHandler
    extends EventHandler
{

    public void handle(KeystoreCertificateRequest deleteKeyEvent);
}
