/*
 * Wraps another data source so that bytes pass through a javax.crypto cipher: each new input
 * stream deciphers what the base source gives, and each new output stream enciphers what it passes
 * on. A fresh Cipher is made and initialized for every stream from the stored transformation, key
 * and optional initialization vector, so streams share no cipher state. The two factories build
 * Blowfish with PKCS5 padding, one in ECB mode with a key from a string, the other in CBC mode
 * from raw bytes.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Data source that enciphers what is written to an underlying source and deciphers what is read from it.
 */
public class EncipheredSource implements DataSource {

    private static final String BLOWFISH = "Blowfish";

    private final DataSource base;
    /**
     * Passed to Cipher.getInstance as it stands; iv is null where the mode takes none, and then
     * the cipher is initialized with the key alone.
     */
    private final String transformation;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    /**
     * Blowfish (ECB) with a key made of the code's UTF-8 bytes.
     */
    public static EncipheredSource createBlowfishSource(DataSource base, String code) {
        Assert.isValidString(code);
        return new EncipheredSource(base, BLOWFISH + "/ECB/PKCS5Padding",
            new SecretKeySpec(code.getBytes(StandardCharsets.UTF_8), BLOWFISH), null);
    }

    /**
     * Blowfish (CBC) with the given key and initialization vector (8 bytes).
     */
    public static EncipheredSource createBlowfishSource(DataSource base, byte[] key, byte[] iv) {
        Assert.notNull(key);
        Assert.notNull(iv);
        return new EncipheredSource(base, BLOWFISH + "/CBC/PKCS5Padding",
            new SecretKeySpec(key, BLOWFISH), new IvParameterSpec(iv));
    }

    public EncipheredSource(DataSource base, String transformation, SecretKeySpec key, IvParameterSpec iv) {
        Assert.notNull(base);
        Assert.isValidString(transformation);
        Assert.notNull(key);
        this.base = base;
        this.transformation = transformation;
        this.key = key;
        this.iv = iv;
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public InputStream getInputStream() throws IOException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        return new CipherInputStream(base.getInputStream(), cipher);
    }

    public OutputStream getOutputStream() throws IOException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        // CipherOutputStream writes the last, padded block only on close, so the stream must be
        // closed; with 8-byte Blowfish blocks, 13 written bytes become 16.
        return new CipherOutputStream(base.getOutputStream(), cipher);
    }

    private Cipher cipher(int mode) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (iv != null) {
                cipher.init(mode, key, iv);
            } else {
                cipher.init(mode, key);
            }
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return transformation + '(' + base + ')';
    }
}
