/*
 * Event that hands a private key and data to the handlers bound for it on the connection and
 * carries back the signature a handler sets. fire runs the handlers, then throws HandleException
 * if none marked the event handled. setSignature is the way a handler both supplies the result and
 * marks it handled.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PrivateKey;

/**
 * Asks the key format services of a session to sign data with a private key, giving an SSH signature blob.
 */
public class SignDataRequest extends ContextEvent2 {

    private final PrivateKey privateKey;
    private final byte[] data;
    private byte[] signature;

    public SignDataRequest(ConnectionContext netContext, PrivateKey privateKey, byte[] data) {
        super(netContext);

        Assert.notNull(privateKey);
        this.privateKey = privateKey;

        Assert.notNull(data);
        this.data = data;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getSignature() {
        return signature;
    }

    /**
     * A null signature fails the Assert, so the event is never marked handled through this method
     * without a signature.
     */
    public void setSignature(byte[] signature) {
        Assert.notNull(signature);

        this.signature = signature;

        setHandled();
    }

    public SignDataRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SignDataRequest event);

    }
}
