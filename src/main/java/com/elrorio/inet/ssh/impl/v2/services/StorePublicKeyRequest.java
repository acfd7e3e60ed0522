/*
 * Event that hands a public key to the handlers bound for it on the connection and carries back
 * the encoded key data a handler supplies. fire runs the handlers, then throws HandleException if
 * none marked the event handled.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

/**
 * Asks the key format services of a session to encode a public key as an SSH public key blob.
 */
public class StorePublicKeyRequest extends ContextEvent2 {

    private final PublicKey publicKey;
    private byte[] keyData;

    public StorePublicKeyRequest(ConnectionContext netContext, PublicKey publicKey) {
        super(netContext);

        Assert.notNull(publicKey);
        this.publicKey = publicKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    /**
     * Storing the key data also marks the event handled, which is what lets fire return; null
     * fails the Assert.
     */
    public void setKeyData(byte[] keyData) {
        Assert.notNull(keyData);

        this.keyData = keyData;

        setHandled();
    }

    public StorePublicKeyRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(StorePublicKeyRequest event);

    }
}
