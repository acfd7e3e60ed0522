package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * A key exchange method of the client side of an SSH transport: agrees on a shared secret with the server and
 * computes the exchange hash, checking the server's host key and its signature of the hash.
 */
public abstract class KeyExchange {

    protected final Transport transport;

    private byte[] sharedSecret;
    private byte[] exchangeHash;
    private byte[] hostKey;

    protected KeyExchange(Transport transport) {
        Assert.notNull(transport);
        this.transport = transport;
    }

    /**
     * Runs the exchange over the transport.
     *
     * @param clientKexInit payload of the client's SSH_MSG_KEXINIT
     * @param serverKexInit payload of the server's SSH_MSG_KEXINIT
     * @param hostKeyFormat the host key algorithm agreed on
     */
    public abstract void performExchange(byte[] clientKexInit, byte[] serverKexInit, KeyFormat hostKeyFormat)
            throws IOException;

    /** The name of the hash (JCA digest) of this method. */
    public abstract String getHashAlgorithm();

    /** The shared secret K, encoded as mpint. */
    public byte[] getSharedSecret() {
        return sharedSecret;
    }

    /** The exchange hash H. */
    public byte[] getExchangeHash() {
        return exchangeHash;
    }

    /** The host key blob the server presented. */
    public byte[] getHostKey() {
        return hostKey;
    }

    protected void setResult(byte[] sharedSecret, byte[] exchangeHash, byte[] hostKey) {
        this.sharedSecret = sharedSecret;
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }
}
