/*
 * Carries a raw SSH signature blob to the handlers bound on a connection so that one of them can
 * strip the framing. setSignature stores the bare bytes and marks the event handled. fire throws
 * HandleException when no handler did so.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class RestoreSignatureRequest extends ContextEvent2 {

    private final byte[] rawData;
    private byte[] signature;

    public RestoreSignatureRequest(ConnectionContext netContext, byte[] rawData) {
        super(netContext);

        Assert.notNull(rawData);
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    /**
     * Returns null until a handler has called setSignature.
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Storing the result also marks the event handled; a null signature is rejected.
     */
    public void setSignature(byte[] signature) {
        Assert.notNull(signature);

        this.signature = signature;

        setHandled();
    }

    /**
     * assertHandled throws after dispatch if no handler set a signature.
     */
    public RestoreSignatureRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler{

        void handle(RestoreSignatureRequest event);

    }
}
