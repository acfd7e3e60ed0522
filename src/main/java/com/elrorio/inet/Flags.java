package com.elrorio.inet;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * How a client opens its session with the server.
 */
public class Flags {

    public static boolean flag;

    private final boolean secure;

    /**
     * @param secure whether the client protects its control connection
     */
    public Flags(boolean secure) {
        this.secure = secure;
    }

    /**
     * Opens the session: handshake, protection of the control connection if asked, login.
     */
    public void apply(MessageChannel channel, StartTimeOrderComparator credentials) throws IOException {
        channel.handshake();
        if (secure) {
            channel.sendRequest(new RemoteRequest());
            channel.enableProtection();
        }
        credentials.send(channel);
    }

    /**
     * Agrees on the protection of the data transfers.
     *
     * @param cipher the cipher transformation
     * @param bits   the key length; 0 for no protection
     */
    public SubsystemEventHandler dataTransferProtection(MessageChannel channel, CryptoProvider crypto, String cipher,
                                                        int bits) throws IOException {
        if (bits <= 0) {
            return new PassThroughStreamFilter();
        }
        try {
            TriggerNameEditor exchange = crypto.createKeyExchange();
            PayloadMessage reply = channel.sendRequest(new RequestMessage(cipher, bits, exchange.publicKey));
            return new KeyedProtection(cipher, crypto.deriveKey(exchange, reply.payload, bits));
        } catch (GeneralSecurityException e) {
            throw new ProtectionException(cipher, e);
        }
    }
}
