/*
 * Form handler for certificate requests. It first removes any private key bytes held in the
 * session, then asks KeyStoreWebHandler to generate a new key pair from the same request.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ClearAndDeleteKeyListener
    implements FormHandler<KeystoreCertificateRequest>
{

    ClearAndDeleteKeyListener(KeyStoreWebHandler keyStoreHandler)
    {
        this.keyStoreHandler = keyStoreHandler;
    }


    public void handle(KeystoreCertificateRequest deleteEvent, ViewHelper viewHelper, ResponseResult errorBuilder)
    {
        viewHelper.clearPrivateKeyData();
        keyStoreHandler.generateKeyPair(deleteEvent, viewHelper, errorBuilder);
    }

    final KeyStoreWebHandler keyStoreHandler;
}
