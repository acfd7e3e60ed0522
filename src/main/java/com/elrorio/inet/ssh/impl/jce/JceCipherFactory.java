/*
 * Wraps a JCE Cipher, looked up by the configured transformation and optional provider, in the SSH
 * Cipher interface; createEncipher and createDecipher differ only in the mode they pass to create.
 * The key algorithm is the part of the transformation before the first slash, and an IV is applied
 * only when the transformation names a mode other than ECB. Each returned Cipher owns its own JCE
 * instance, so state such as a CTR counter carries over from one transform call to the next.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.util.Assert;

import java.security.GeneralSecurityException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates the ciphers of an SSH cipher name through the JCE: a transformation such as {@code AES/CTR/NoPadding}
 * (its algorithm part names the key), the provider to take it from (empty for the default providers), the key
 * length and the block length in bytes. Transformations without a mode (stream ciphers such as {@code ARCFOUR})
 * take no IV.
 */
public class JceCipherFactory implements CipherFactory {

    private final String transformation;
    /**
     * Null or empty selects the default provider lookup instead of a named provider.
     */
    private final String provider;
    private final int keyLength;
    private final int blockLength;

    public JceCipherFactory(String transformation, String provider, int keyLength, int blockLength) {
        Assert.notNull(transformation);
        this.transformation = transformation;
        this.provider = provider;
        Assert.greaterOrEqual(keyLength, 0, "keyLength");
        this.keyLength = keyLength;
        Assert.greater(blockLength, 0, "blockLength");
        this.blockLength = blockLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getBlockLength() {
        return blockLength;
    }

    public Cipher createEncipher(byte[] key, byte[] iv) {
        return create(javax.crypto.Cipher.ENCRYPT_MODE, key, iv);
    }

    public Cipher createDecipher(byte[] key, byte[] iv) {
        return create(javax.crypto.Cipher.DECRYPT_MODE, key, iv);
    }

    private Cipher create(int mode, byte[] key, byte[] iv) {
        try {
            final javax.crypto.Cipher cipher = provider != null && provider.length() > 0 ?
                    javax.crypto.Cipher.getInstance(transformation, provider) :
                    javax.crypto.Cipher.getInstance(transformation);
            // For AES/CTR/NoPadding the slash is at index 3 and the key algorithm is AES; for
            // ARCFOUR there is no slash and the whole transformation names the key.
            int slash = transformation.indexOf('/');
            String keyAlgorithm = slash < 0 ? transformation : transformation.substring(0, slash);
            SecretKeySpec keySpec = new SecretKeySpec(key, keyAlgorithm);
            // Transformations without a mode and ECB ones are initialised without an IV; the match
            // needs both slashes around ECB.
            if (slash < 0 || transformation.toUpperCase().contains("/ECB/")) {
                cipher.init(mode, keySpec);
            } else {
                // Only the first cipher.getBlockSize() bytes of iv are used (16 for AES), so a
                // longer iv is accepted but a shorter one fails.
                cipher.init(mode, keySpec, new IvParameterSpec(iv, 0, cipher.getBlockSize()));
            }
            return new Cipher() {
                // Reports the configured block length, not the one the JCE cipher gives.
                public int getBlockLength() {
                    return blockLength;
                }

                // Transforms in place, writing the output over the input at the same offset; a
                // zero length returns without touching the cipher.
                public void transform(byte[] data, int offset, int length) {
                    if (length == 0) {
                        return;
                    }
                    try {
                        cipher.update(data, offset, length, data, offset);
                    } catch (GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        } catch (GeneralSecurityException e) {
            // Lookup and init failures, such as an unknown transformation or provider or a key of
            // the wrong size, surface as IllegalArgumentException carrying the transformation.
            throw new IllegalArgumentException(transformation, e);
        }
    }
}
