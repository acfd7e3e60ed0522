/*
 * Form handler for import requests. It first removes any private key bytes held in the session,
 * then asks KeyStoreWebHandler to generate a PGP key pair from the same request.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ClearAndExportKeyListener
    implements FormHandler<KeystoreImportRequest>
{

    ClearAndExportKeyListener(KeyStoreWebHandler keyStoreHandler)
    {
        this.keyStoreHandler = keyStoreHandler;
    }


    public void handle(KeystoreImportRequest event, ViewHelper viewHelper, ResponseResult errorBuilder)
    {
        viewHelper.clearPrivateKeyData();
        keyStoreHandler.generatePgpKeyPair(event, viewHelper, errorBuilder);
    }

    final KeyStoreWebHandler keyStoreHandler;
}
