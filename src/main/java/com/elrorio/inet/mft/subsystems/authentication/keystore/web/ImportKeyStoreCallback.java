/*
 * Adapts the key store upload form to the FormHandler contract: handle ignores the ViewHelper and
 * passes the upload request and the response result on to KeyStoreWebHandler.importKeyStore.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class ImportKeyStoreCallback implements FormHandler<KeystoreUploadRequest> {

    final KeyStoreWebHandler keyStoreWebHandler;

    ImportKeyStoreCallback(KeyStoreWebHandler keyStoreWebHandler) {
        this.keyStoreWebHandler = keyStoreWebHandler;
    }

    public void handle(KeystoreUploadRequest request, ViewHelper helper, ResponseResult result) {
        keyStoreWebHandler.importKeyStore(request, result);
    }
}
