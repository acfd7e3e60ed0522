/*
 * Wraps a JCE Mac, keyed under the configured algorithm name, in the SSH Mac interface; each
 * compute call feeds the packet sequence number as four big-endian bytes and then the data, and
 * doFinal returns the MAC and resets the instance for the next packet. All calls on one returned
 * Mac share a single JCE instance, which is why compute is synchronized.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.util.Assert;

import java.security.GeneralSecurityException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates the MACs of an SSH MAC name through the JCE: the MAC algorithm (such as {@code HmacSHA1}), the provider to
 * take it from (empty for the default providers) and the key length in bytes.
 */
public class JceMacFactory implements MacFactory {

    private final String algorithm;
    private final String provider;
    private final int keyLength;

    public JceMacFactory(String algorithm, String provider, int keyLength) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
        this.provider = provider;
        Assert.greater(keyLength, 0, "keyLength");
        this.keyLength = keyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public Mac create(byte[] key) {
        try {
            final javax.crypto.Mac mac = provider != null && provider.length() > 0 ?
                    javax.crypto.Mac.getInstance(algorithm, provider) :
                    javax.crypto.Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return new Mac() {
                public int getLength() {
                    return mac.getMacLength();
                }

                public synchronized byte[] compute(long sequenceNumber, byte[] data, int offset, int length) {
                    // Only the low 32 bits of sequenceNumber are used, most significant first:
                    // 0x100000005 gives the bytes 0, 0, 0, 5.
                    mac.update((byte) (sequenceNumber >>> 24));
                    mac.update((byte) (sequenceNumber >>> 16));
                    mac.update((byte) (sequenceNumber >>> 8));
                    mac.update((byte) sequenceNumber);
                    mac.update(data, offset, length);
                    return mac.doFinal();
                }
            };
        } catch (GeneralSecurityException e) {
            // Lookup and key failures surface as IllegalArgumentException carrying the algorithm
            // name.
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
