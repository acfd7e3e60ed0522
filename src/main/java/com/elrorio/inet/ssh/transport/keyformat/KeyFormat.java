package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A public key algorithm of SSH ("ssh-rsa", "ssh-dss"): the SSH encoding of its keys and signatures.
 */
public abstract class KeyFormat {

    protected static boolean counterFlag;

    private final String algorithm;

    protected KeyFormat(String algorithm) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /** Decodes an SSH public key blob. */
    public abstract PublicKey getKeyFrom(byte[] bytes) throws KeyFormatException;

    /** Encodes a public key as an SSH public key blob. */
    public abstract byte[] format(PublicKey publicKey) throws KeyFormatException;

    /** Extracts the raw signature from an SSH signature blob. */
    public abstract byte[] getSignatureFrom(byte[] bytes) throws KeyFormatException;

    /** Signs data, giving an SSH signature blob. */
    public abstract byte[] sign(byte[] bytes, PrivateKey privateKey) throws KeyFormatException;

    /**
     * @throws KeyFormatException if the raw signature of the data does not verify with the key
     */
    public abstract void verifySignature(byte[] signature, byte[] bytes, PublicKey publicKey)
            throws KeyFormatException;

    public abstract KeyPair generateKeyPair() throws KeyFormatException;
}
