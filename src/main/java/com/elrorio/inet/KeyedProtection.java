/*
 * Wraps streams in a cipher built from a transformation name and a key. Reading through wrapInput
 * yields a fresh random IV followed by the ciphertext. Writing through wrapOutput takes the IV
 * from the first bytes written and writes the decrypted plaintext to the target. Each wrap call
 * creates its own Cipher, so the two directions share only the key and the transformation. When
 * the cipher reports no block size, no IV is sent or expected and the cipher is initialised with
 * the key alone.
 */
package com.elrorio.inet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the data of the transfers with a cipher and the key of the key exchange.
 */
public class KeyedProtection implements SubsystemEventHandler {

    private final String transformation;
    private final SecretKeySpec key;

    /**
     * @param transformation the cipher, as <code>AES/CTR/NoPadding</code>
     * @param key            the key from the key exchange
     */
    public KeyedProtection(String transformation, byte[] key) {
        this.transformation = transformation;
        int slash = transformation.indexOf('/');
        // The key algorithm is the text before the first slash, so "AES/CTR/NoPadding" gives
        // "AES"; a name without a slash is used whole.
        this.key = new SecretKeySpec(key, slash == -1 ? transformation : transformation.substring(0, slash));
    }

    /**
     * Encrypts what is read; the stream begins with the random initialisation vector.
     */
    public InputStream wrapInput(InputStream in) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // The IV is one block long, for example 16 bytes for AES; a block size of 0 means no
            // IV.
            byte[] iv = new byte[Math.max(cipher.getBlockSize(), 0)];
            new SecureRandom().nextBytes(iv);
            if (iv.length > 0) {
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            // The reader sees the IV bytes first, so the decrypting side must take exactly that
            // many bytes before any ciphertext.
            return new SequenceInputStream(new ByteArrayInputStream(iv), new CipherInputStream(in, cipher));
        } catch (GeneralSecurityException e) {
            throw new FilterException(transformation, e);
        }
    }

    /**
     * Decrypts what is written; the stream begins with the initialisation vector.
     */
    public OutputStream wrapOutput(final OutputStream out) throws IOException {
        try {
            final Cipher cipher = Cipher.getInstance(transformation);
            final byte[] iv = new byte[Math.max(cipher.getBlockSize(), 0)];
            // With no IV to collect, written bytes go straight to the cipher stream.
            if (iv.length == 0) {
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new CipherOutputStream(out, cipher);
            }
            return new OutputStream() {
                // ivRead counts the IV bytes collected so far; target stays null until the IV is
                // complete and the cipher is initialised.
                private int ivRead;
                private OutputStream target;

                @Override
                public void write(int b) throws IOException {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    if (target == null) {
                        // Example with a 16-byte IV: a first write of 10 bytes fills 10 and
                        // returns; a next write of 20 bytes fills the last 6, initialises the
                        // cipher, and the remaining 14 bytes go to target.
                        int take = Math.min(len, iv.length - ivRead);
                        System.arraycopy(b, off, iv, ivRead, take);
                        ivRead += take;
                        off += take;
                        len -= take;
                        if (ivRead < iv.length) {
                            return;
                        }
                        try {
                            // The iv array filled in place by the copies above is now complete and
                            // becomes the cipher's IV.
                            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                        } catch (GeneralSecurityException e) {
                            throw new FilterException(transformation, e);
                        }
                        target = new CipherOutputStream(out, cipher);
                    }
                    if (len > 0) {
                        target.write(b, off, len);
                    }
                }

                @Override
                public void flush() throws IOException {
                    // A flush before the IV is complete does nothing, because no cipher stream
                    // exists yet.
                    if (target != null) {
                        target.flush();
                    }
                }

                @Override
                public void close() throws IOException {
                    // Closing the cipher stream finishes the cipher; if the IV never arrived, only
                    // the underlying stream is closed.
                    if (target != null) {
                        target.close();
                    } else {
                        out.close();
                    }
                }
            };
        } catch (GeneralSecurityException e) {
            throw new FilterException(transformation, e);
        }
    }
}
