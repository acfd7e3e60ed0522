/*
 * Runs the server half of the SSH Diffie-Hellman exchange. When the client's KEXDH_INIT arrives,
 * it checks the client value e, makes a fresh key pair and derives the shared secret. It then
 * hashes the session transcript, signs that hash with the host key and sends KEXDH_REPLY. After
 * the reply, a KeyExchangeFinishedEvent carries the secret and the exchange hash onward. Any
 * failure disconnects, and the init message is marked handled on every path.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.v2.common.KeyExchangeFinishedEvent;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class ServerDHKeyExchanger extends AbstractDHKeyExchanger implements SshMsgKexdhInit.Handler {

    private static final String[] decodedStrings = {
            decodeString(toCharArray("")), // 0
            decodeString(toCharArray("")), // 1
            decodeString(toCharArray("")), // 2
            decodeString(toCharArray("")) // 3
    };

    public ServerDHKeyExchanger(BigInteger g, BigInteger p, String digestAlgorithm) {
        super(g, p, digestAlgorithm);
    }

    /**
     * e must lie strictly between 1 and the modulus: with p = 23, e = 1 and e = 23 are refused,
     * while e = 2 and e = 22 pass.
     */
    public void handle(SshMsgKexdhInit source) {
        ConnectionContext context = source.getNetContext();
        BigInteger clientPublicKey = source.getEValue();
        if (clientPublicKey.compareTo(BigInteger.ONE) <= 0 || clientPublicKey.compareTo(modulus) >= 0) {
            logger.log(Level.WARNING, decodedStrings[2], clientPublicKey);

            // Disconnects with code 11; handled is set right here because this path returns before
            // the try block and its finally.
            disconnect(context, 11, decodedStrings[2]);

            source.setHandled();

            return;
        }

        try {
            // A new key pair for each exchange: its private x combined with the client's e gives
            // the shared secret, and its public y is the f value sent back.
            KeyPair dh = generateKeyPair();
            DHPublicKey dhPublic = (DHPublicKey) dh.getPublic();
            DHPrivateKey dhPrivate = (DHPrivateKey) dh.getPrivate();

            byte[] sharedSecret = computeSharedSecret(dhPrivate.getX(), clientPublicKey);

            // Host keys, public-key encoding and signing are each fired as requests on this
            // connection's context, so handlers for them must be bound there.
            KeyPair keyPair = new GetHostKeysRequest(context).fire().getKeyPair();

            byte[] keyBlob = new StorePublicKeyRequest(context, keyPair.getPublic()).fire().getKeyData();
            byte[] serverPublicKey = dhPublic.getY().toByteArray();
            // The host key blob is encoded before hashing because it is part of the hashed
            // transcript that is then signed.
            byte[] exchangeHash = computeExchangeHash(context, keyBlob, sharedSecret, serverPublicKey, source.getE());

            byte[] signatureBlob = new SignDataRequest(context, keyPair.getPrivate(), exchangeHash).fire().getSignature();

            new SshMsgKexdhReply(context, keyBlob, serverPublicKey, signatureBlob).send();

            // Raised only after the reply has been sent.
            new KeyExchangeFinishedEvent(context, sharedSecret, exchangeHash, new HashImpl()).raise();
        } catch (Throwable t) {
            logFailure(t);

            disconnect(context, 11, decodedStrings[1]);
        } finally {
            source.setHandled();
        }
    }

    @Override
    protected void bindSessionEvents(ConnectionContext netContext) {
        netContext.bind(SshMsgKexdhInit.class, this);
    }

    /**
     * Writes the fields in the SSH exchange-hash order: client version, server version, client
     * KEXINIT, server KEXINIT, host key blob, e, f, K. As the server, the remote side is the
     * client, so remote values come first. Version strings are turned into bytes with the charset
     * named at index 3.
     */
    private byte[] computeExchangeHash(ConnectionContext netContext, byte[] K_S, byte[] K, byte[] f, byte[] e) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SshString.writeValue(TransportOptions.getRemoteVersion(netContext).toString().getBytes(decodedStrings[3]), out);
        SshString.writeValue(TransportOptions.getLocalVersion(netContext).toString().getBytes(decodedStrings[3]), out);
        SshString.writeValue(TransportOptions.getRemoteKexinitMessage(netContext), out);
        SshString.writeValue(TransportOptions.getLocalKexinitMessage(netContext), out);
        SshString.writeValue(K_S, out);
        SshMpint.writeValue(e, out);
        SshMpint.writeValue(f, out);
        // K is appended as raw bytes with no length prefix, so whatever computeSharedSecret
        // returned goes into the hash unchanged.
        out.write(K);

        Hash h = new HashImpl();
        h.update(out.toByteArray());

        return h.digest();
    }

    /**
     * Writes the throwable only when FINE is enabled; otherwise it is dropped, and only the
     * disconnect remains.
     */
    private void logFailure(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, decodedStrings[0], e);
    }

    /**
     * A one-character literal has its first char XORed here once, in addition to decodeString's
     * pass.
     */
    private static char[] toCharArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 115);
        }

        return arr;
    }

    /**
     * XORs each char with one of five keys picked by position modulo 5 and interns the result.
     */
    private static String decodeString(char[] arr) {
        for (int i = 0, c = arr.length; i < c; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 115;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }

        return new String(arr).intern();
    }
}
