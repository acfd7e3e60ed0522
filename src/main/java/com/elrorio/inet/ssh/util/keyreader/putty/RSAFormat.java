/*
 * Rebuilds an RSA key pair from a PuTTY-style Record. The public blob holds a length-prefixed
 * algorithm name that must match sshAlgorithm, then the exponent e and the modulus n as mpints.
 * The private blob must start with d, p, q and iqmp, in that order. restoreKeyPair reads the
 * public spec first, because the private spec takes its modulus from it. Both specs are then
 * wrapped in a KeyPairSpec under keyAlgorithm.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {
    private static final String keyAlgorithm;
    private static final String sshAlgorithm;
    private static final String assertMessage = decode(toChars(""));

    public RSAFormat() {
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        // The public part has to be parsed first, because its modulus is needed to build the
        // private spec.
        RSAPublicKeySpec publicKeySpec = this.parseRecord(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = this.restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(keyAlgorithm, publicKeySpec, privateKeySpec);
    }

    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    private RSAPublicKeySpec parseRecord(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String algorithm = reader.readString();
        // Refuses a blob whose embedded name differs from this format's, ignoring case, before any
        // numbers are read.
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(algorithm), assertMessage);
        // The blob stores e before n, the reverse of the order RSAPublicKeySpec takes them in.
        BigInteger e = reader.readMpint();
        BigInteger n = reader.readMpint();
        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, RSAPublicKeySpec publicKeySpec1) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));
        // All four values must be present in this order, so a short blob ends with an EOFException
        // from DataReader.
        BigInteger d = reader.readMpint();
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger iqmp = reader.readMpint();
        BigInteger dp = d.mod(p.subtract(BigInteger.ONE));
        BigInteger dq = d.mod(q.subtract(BigInteger.ONE));
        // The private spec is built from the public modulus and d alone, in the plain
        // modulus-and-exponent form without CRT values.
        RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(publicKeySpec1.getModulus(), d);
        return privateKeySpec;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 21);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        length = length;

        for(int i = 0; length > i; ++i) {
            result[i] = (char)(result[i] ^ (i % 5 == 0?33:(i % 5 == 1?7:(i % 5 == 2?122:(i % 5 == 3?51:21)))));
        }

        return (new String(result)).intern();
    }

    static {
        keyAlgorithm = decode(toChars(""));
        sshAlgorithm = decode(toChars(""));
    }
}
