package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

/**
 * Asks the key format services of a session to verify an SSH signature blob of data with a public key; the service
 * of the key's format marks the request handled when the signature matches.
 */
public class VerifySignatureRequest extends ContextEvent2 {

    private final byte[] data;
    private final byte[] rawSignature;
    private final PublicKey publicKey;

    public VerifySignatureRequest(ConnectionContext netContext, byte[] data, byte[] rawSignature, PublicKey publicKey) {
        super(netContext);

        Assert.notNull(data);
        this.data = data;

        Assert.notNull(rawSignature);
        this.rawSignature = rawSignature;

        Assert.notNull(publicKey);
        this.publicKey = publicKey;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getRawSignature() {
        return rawSignature;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    /**
     * @throws HandleException if no service verified the signature
     */
    public VerifySignatureRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(VerifySignatureRequest event);

    }
}
