package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.util.event.EventHandler;

/**
 * Raised by a key exchange method when the shared secret and the exchange hash are known.
 */
public class KeyExchangeFinishedEvent extends ContextEvent {

    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final Hash hash;

    /**
     * @param sharedSecret the shared secret K, encoded as mpint
     * @param exchangeHash the exchange hash H
     * @param hash the hash of the key exchange method
     */
    public KeyExchangeFinishedEvent(ConnectionContext context, byte[] sharedSecret, byte[] exchangeHash, Hash hash) {
        super(context);
        this.sharedSecret = sharedSecret;
        this.exchangeHash = exchangeHash;
        this.hash = hash;
    }

    public byte[] getSharedSecret() {
        return sharedSecret;
    }

    public byte[] getExchangeHash() {
        return exchangeHash;
    }

    public Hash getHash() {
        return hash;
    }

    public void raise() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(KeyExchangeFinishedEvent event);
    }
}
