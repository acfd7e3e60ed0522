/*
 * Computes an MD5 digest once, at construction, and keeps the 16-byte result for getDigest and
 * getHash. The input is raw bytes, the UTF-8 bytes of a text, or, for HMAC-MD5, a text under a
 * key.
 */
package com.elrorio.inet.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text or of bytes, or the HMAC-MD5 of a challenge under a key (CRAM-MD5),
 * given as lower-case hexadecimal.
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final byte[] digest;

    public MD5(String text) {
        this(bytesOf(text));
    }

    public MD5(byte[] data) {
        digest = md5().digest(data);
    }

    /**
     * HMAC-MD5 (RFC 2104) of the text under the key.
     */
    public MD5(String text, String key) {
        byte[] keyBytes = bytesOf(key);
        // Keys longer than the 64-byte MD5 block are first reduced to their 16-byte digest;
        // shorter keys are padded with zero bytes in the loop below.
        if (keyBytes.length > 64) {
            keyBytes = md5().digest(keyBytes);
        }
        byte[] inner = new byte[64];
        byte[] outer = new byte[64];
        for (int i = 0; i < 64; i++) {
            byte k = i < keyBytes.length ? keyBytes[i] : 0;
            inner[i] = (byte) (k ^ 0x36);
            outer[i] = (byte) (k ^ 0x5c);
        }
        // digest() resets the MessageDigest, so the same instance then computes the outer hash:
        // MD5(outer pad + MD5(inner pad + text)).
        MessageDigest md = md5();
        md.update(inner);
        md.update(bytesOf(text));
        byte[] innerDigest = md.digest();
        md.update(outer);
        md.update(innerDigest);
        digest = md.digest();
    }

    public byte[] getDigest() {
        // A clone is returned so callers cannot change the stored digest.
        return digest.clone();
    }

    public String getHash() {
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Each byte gives two hex digits, high nibble first. The mask drops sign extension, so
            // byte 0xA7 gives "a7".
            out[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }

    @Override
    public String toString() {
        return getHash();
    }

    /**
     * UTF-8 support is required of every Java platform, so the wrapped exception is not expected.
     */
    private static byte[] bytesOf(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
