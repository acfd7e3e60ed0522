/*
 * Carries the decoded key material of a key pair until it is turned into JCA keys. toKeyPair hands
 * both specs to one KeyFactory for the stored algorithm.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.KeySpec;

/**
 * The specifications of both keys of a key pair, with the JCA algorithm of the keys.
 */
public class KeyPairSpec {

    private final String algorithm;
    private final KeySpec publicKeySpec;
    private final KeySpec privateKeySpec;

    /**
     * Each argument goes through Assert.notNull before it is stored, and the fields are final, so
     * the three values stay fixed.
     */
    public KeyPairSpec(String algorithm, KeySpec publicKeySpec, KeySpec privateKeySpec) {
        Assert.notNull(algorithm);
        Assert.notNull(publicKeySpec);
        Assert.notNull(privateKeySpec);
        this.algorithm = algorithm;
        this.publicKeySpec = publicKeySpec;
        this.privateKeySpec = privateKeySpec;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public KeySpec getPublicKeySpec() {
        return publicKeySpec;
    }

    public KeySpec getPrivateKeySpec() {
        return privateKeySpec;
    }

    /**
     * One factory builds both keys. A GeneralSecurityException comes when the provider has no
     * KeyFactory for the algorithm or a spec does not fit it.
     */
    public KeyPair toKeyPair() throws GeneralSecurityException {
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return new KeyPair(keyFactory.generatePublic(publicKeySpec), keyFactory.generatePrivate(privateKeySpec));
    }
}
