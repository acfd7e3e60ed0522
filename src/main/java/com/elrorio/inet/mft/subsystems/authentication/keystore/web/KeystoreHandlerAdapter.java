/*
 * Adapts the shared KeyStoreWebHandler to the FormHandler interface for key-file upload forms, so
 * that a form controller can store an uploaded public key once validation passes.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;

class KeystoreHandlerAdapter implements FormHandler<UploadKeyFileRequest> {

    final KeyStoreWebHandler keyStoreWebHandler;

    KeystoreHandlerAdapter(KeyStoreWebHandler keyStoreWebHandler) {
        this.keyStoreWebHandler = keyStoreWebHandler;
    }

    @Override
    public void handle(UploadKeyFileRequest uploadKeyFileRequest, ViewHelper helper, ResponseResult result) {
        // Passes the request, the helper and the result through unchanged, so any outcome is
        // recorded by storePublicKey in the same result.
        keyStoreWebHandler.storePublicKey(uploadKeyFileRequest, helper, result);
    }

}
