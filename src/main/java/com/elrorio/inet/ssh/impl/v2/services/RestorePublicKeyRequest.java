/*
 * Carries an algorithm name and an SSH key blob to the format handlers bound on a connection. A
 * handler that understands the format calls setPublicKey, which also marks the event handled. fire
 * then runs the handlers and throws HandleException when none did so.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class RestorePublicKeyRequest extends ContextEvent2 {

    private final String algorithm;
    private final byte[] keyData;
    private PublicKey publicKey;

    public RestorePublicKeyRequest(ConnectionContext netContext, String algorithm, byte[] keyData) {
        super(netContext);

        Assert.notNull(algorithm);
        this.algorithm = algorithm;

        // The array is stored as given, so getKeyData returns this same array.
        Assert.notNull(keyData);
        this.keyData = keyData;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    /**
     * Returns null until a handler has called setPublicKey.
     */
    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Setting a key marks the event handled; a null key is rejected.
     */
    public void setPublicKey(PublicKey publicKey) {
        Assert.notNull(publicKey);

        this.publicKey = publicKey;

        setHandled();
    }

    /**
     * Both steps are needed: iterateHandlers only dispatches, and assertHandled turns the "no
     * handler matched" case into an exception.
     */
    public RestorePublicKeyRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    /**
     * Every handler bound under this class must implement Handler, or the cast fails.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((RestorePublicKeyRequest.Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(RestorePublicKeyRequest event);

    }
}
