/*
 * Asks a ProfileRequestHandler for the public key of a name; the name is not checked for null. The
 * handler answers through setPublicKey, which rejects null, so getPublicKey is null only before a
 * key is set. accept reports the request handled once the handler returns, and onNotHandled throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.security.PublicKey;

public class PublicKeyRequest implements Request<ProfileRequestHandler> {

    private final String name;
    private PublicKey publicKey;

    public PublicKeyRequest(String name) {
        this.name = name;
    }

    @Override
    public boolean accept(ProfileRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
    }

}
