/*
 * Runs the client half of a Diffie-Hellman key exchange with SHA-1. performExchange picks a secret
 * exponent, sends e in SSH_MSG_KEXDH_INIT, reads the server's reply, computes the shared secret K,
 * hashes the exchange into H, checks the host key with the configured verifier and the signature
 * on H, and stores the results through setResult for the transport to derive keys from. It sends
 * and reads through the transport, so it runs inside the transport's key exchange under the old
 * keys.
 */
package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * "diffie-hellman-group1-sha1" (RFC 4253, section 8): Diffie-Hellman over the Oakley group 2 with SHA-1.
 */
public class DHKeyExchange extends KeyExchange {

    public static final BigInteger G = BigInteger.valueOf(2);

    public static final BigInteger P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);

    private static final String HASH_ALGORITHM = "SHA-1";
    private static final int EXPONENT_BITS = 320;

    /**
     * One generator shared by every instance.
     */
    private static final SecureRandom random = new SecureRandom();

    public DHKeyExchange(Transport transport) {
        super(transport);
    }

    public String getHashAlgorithm() {
        return HASH_ALGORITHM;
    }

    public void performExchange(byte[] clientKexInit, byte[] serverKexInit, KeyFormat hostKeyFormat)
            throws IOException {
        // 320 random bits with the lowest bit set, so x is odd and never zero.
        BigInteger x = new BigInteger(EXPONENT_BITS, random).setBit(0);
        BigInteger e = G.modPow(x, P);
        transport.writeMessage(new SshMsgKexDhInit(e));

        // Any message other than the reply ends the exchange.
        Message message = transport.readMessage();
        if (!(message instanceof SshMsgKexDhReply)) {
            throw new TransportException("Unexpected message during key exchange: " + message);
        }
        SshMsgKexDhReply reply = (SshMsgKexDhReply) message;
        BigInteger f = reply.getF();
        // f must lie in 2 to p - 2 (RFC 4253, section 8); f = 1 would give K = 1 and f = p - 1
        // only K = 1 or p - 1.
        if (f.compareTo(BigInteger.ONE) <= 0 || f.compareTo(P.subtract(BigInteger.ONE)) >= 0) {
            throw new TransportException("Invalid f");
        }
        BigInteger k = f.modPow(x, P);

        // K is kept in mpint form, the form both the exchange hash and the key derivation take.
        ByteArrayOutputStream kBytes = new ByteArrayOutputStream();
        SshMpint.writeBigIntegerTo(k, kBytes);
        byte[] sharedSecret = kBytes.toByteArray();

        // Fields of H in order: client version, server version, both KEXINIT payloads, host key
        // blob, e, f and K; versions go in without line endings.
        ByteArrayOutputStream hashData = new ByteArrayOutputStream();
        SshString.writeValue(transport.getClientVersion().getBytes("US-ASCII"), hashData);
        SshString.writeValue(transport.getServerVersion().getBytes("US-ASCII"), hashData);
        SshString.writeValue(clientKexInit, hashData);
        SshString.writeValue(serverKexInit, hashData);
        SshString.writeValue(reply.getServerHostKey(), hashData);
        SshMpint.writeBigIntegerTo(e, hashData);
        SshMpint.writeBigIntegerTo(f, hashData);
        // Written as it is because it is already mpint-encoded.
        hashData.write(sharedSecret);
        byte[] exchangeHash;
        try {
            exchangeHash = MessageDigest.getInstance(HASH_ALGORITHM).digest(hashData.toByteArray());
        } catch (NoSuchAlgorithmException ex) {
            throw new TransportException(ex);
        }

        PublicKey hostKey = hostKeyFormat.getKeyFrom(reply.getServerHostKey());
        // The verifier gets the server's address and the raw key blob; a rejected key stops the
        // exchange before the signature is checked.
        if (!transport.getConfiguration().getHostKeyVerifier().verify(
                transport.getSocket().getInetAddress(), reply.getServerHostKey())) {
            throw new InvalidHostKeyException("Host key of " + transport.getSocket().getInetAddress()
                    + " is not trusted");
        }
        // The signature over H shows the server holds the private half of the host key.
        hostKeyFormat.verifySignature(hostKeyFormat.getSignatureFrom(reply.getSignature()), exchangeHash, hostKey);
        setResult(sharedSecret, exchangeHash, reply.getServerHostKey());
    }
}
