package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexdhInitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexdhReplyAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Logger;
import javax.crypto.spec.DHParameterSpec;

/**
 * Base of the Diffie-Hellman key exchange methods (RFC 4253, section 8) over a fixed group: generator {@code g},
 * prime modulus {@code p} and the hash of the method.
 */
public abstract class AbstractDHKeyExchanger extends AbstractService implements Bindable {

    /** Generator of the Oakley group 2, "diffie-hellman-group1-sha1" (RFC 2409, section 6.2). */
    public static final BigInteger GROUP_1_BASE = BigInteger.valueOf(2);

    /** 1024-bit prime of the Oakley group 2, "diffie-hellman-group1-sha1" (RFC 2409, section 6.2). */
    public static final BigInteger GROUP_1_MODULUS = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);

    protected static final SshMsgAssembler[] ASSEMBLERS = {
            new SshMsgKexdhInitAssembler(), new SshMsgKexdhReplyAssembler()
    };

    protected final BigInteger base;
    protected final BigInteger modulus;
    protected final String digestAlgorithm;
    protected final Logger logger = Logger.getLogger(getClass().getName());

    protected AbstractDHKeyExchanger(BigInteger g, BigInteger p, String digestAlgorithm) {
        Assert.notNull(g);
        this.base = g;
        Assert.notNull(p);
        this.modulus = p;
        Assert.notNull(digestAlgorithm);
        this.digestAlgorithm = digestAlgorithm;
    }

    public boolean bind(ConnectionContext context) {
        bindMessageAssemblers(context, ASSEMBLERS);
        bindSessionEvents(context);
        return true;
    }

    protected abstract void bindSessionEvents(ConnectionContext context);

    /**
     * Generates this side's key pair: a random exponent x and {@code g^x mod p}.
     */
    protected KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(new DHParameterSpec(modulus, base));
        return generator.generateKeyPair();
    }

    /**
     * Computes the shared secret {@code K = y^x mod p}, encoded as mpint (the form the exchange hash and the key
     * derivation take it in).
     */
    protected byte[] computeSharedSecret(BigInteger x, BigInteger y) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshMpint.writeBigIntegerTo(y.modPow(x, modulus), out);
        return out.toByteArray();
    }

    /**
     * The hash of this key exchange method.
     */
    protected class HashImpl implements Hash {

        private final MessageDigest digest;

        public HashImpl() {
            try {
                digest = MessageDigest.getInstance(digestAlgorithm);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public void reset() {
            digest.reset();
        }

        public void update(byte value) {
            digest.update(value);
        }

        public void update(byte[] data) {
            digest.update(data);
        }

        public byte[] digest() {
            return digest.digest();
        }
    }
}
