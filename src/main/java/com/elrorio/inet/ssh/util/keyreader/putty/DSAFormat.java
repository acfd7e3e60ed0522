/*
 * Rebuilds a DSA key pair from the public and private blobs of a PuTTY-style Record. The public
 * blob holds a length-prefixed algorithm name that must match sshAlgorithm, then p, q, g and y as
 * mpints; the private blob holds x. restoreKeyPair reads the public spec first, because the
 * private spec reuses its p, q and g. Both specs are then wrapped in a KeyPairSpec under
 * keyAlgorithm.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {
    private static final String keyAlgorithm;
    private static final String sshAlgorithm;
    private static final String assertMessage = decode(toChars(""));


    public DSAFormat() {
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        // The public part has to be read first, because its domain parameters are needed to build
        // the private spec.
        DSAPublicKeySpec publicKeySpec = this.restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = this.restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(keyAlgorithm, publicKeySpec, privateKeySpec);
    }

    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] data) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        String algorithm = reader.readString();
        // Rejects a blob written for another key type before any numbers are read; the name is
        // compared ignoring case.
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(algorithm), assertMessage);
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger y = reader.readMpint();
        // DSAPublicKeySpec takes y first, even though the blob stores it last, after p, q and g.
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] data, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        // Only x is read from the private blob, and any bytes after it are ignored. The other
        // three parameters are taken from the public spec.
        BigInteger x = reader.readMpint();
        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 111);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        length = length;

        for(int i = 0; length > i; ++i) {
            result[i] = (char)(result[i] ^ (i % 5 == 0?124:(i % 5 == 1?74:(i % 5 == 2?92:(i % 5 == 3?23:111)))));
        }

        return (new String(result)).intern();
    }


static {
        keyAlgorithm = decode(toChars(""));
        sshAlgorithm = decode(toChars(""));
    }
}
