/*
 * Maps the cipher names that key files use, ignoring case, to a JCE transformation and a key
 * length, and builds initialised ciphers from them. Callers register entries with add, may test
 * them with contains, then ask for a decrypting or encrypting cipher. Creation looks up the entry,
 * gets the Cipher, takes the key algorithm from the transformation, and asks the key factory for a
 * key of the registered length and an IV the size of the cipher's block.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * The ciphers that protect key files, by the names the files give them: each name maps to a JCE transformation
 * (such as {@code AES/CBC/NoPadding}) and a key length in bytes; key and IV come from an {@link IKeyFactory}.
 */
public class CipherFactory {

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public void add(String name, String transformation, int keyLength) {
        Assert.notNull(name);
        Assert.notNull(transformation);
        // Names are stored lower-cased and looked up lower-cased, so "AES-128-CBC" and
        // "aes-128-cbc" are one entry; adding a name again replaces its entry.
        entries.put(name.toLowerCase(), new Entry(transformation, keyLength));
    }

    public boolean contains(String name) {
        return entries.containsKey(name.toLowerCase());
    }

    public Cipher createDecipher(String name, IKeyFactory keyFactory) throws GeneralSecurityException {
        return create(Cipher.DECRYPT_MODE, name, keyFactory);
    }

    public Cipher createEncipher(String name, IKeyFactory keyFactory) throws GeneralSecurityException {
        return create(Cipher.ENCRYPT_MODE, name, keyFactory);
    }

    private Cipher create(int mode, String name, IKeyFactory keyFactory) throws GeneralSecurityException {
        Entry entry = entries.get(name.toLowerCase());
        if (entry == null) {
            // An unknown name fails before any Cipher is created.
            throw new GeneralSecurityException("Unsupported cipher: " + name);
        }
        Cipher cipher = Cipher.getInstance(entry.transformation);
        int slash = entry.transformation.indexOf('/');
        // The key algorithm is the text before the first slash, e.g. "AES/CBC/NoPadding" gives
        // "AES"; a transformation without a slash is used whole.
        String keyAlgorithm = slash < 0 ? entry.transformation : entry.transformation.substring(0, slash);
        // The key is requested before the IV, and the IV length follows the block size, e.g. 16
        // bytes for AES.
        cipher.init(mode, keyFactory.createKey(keyAlgorithm, entry.keyLength),
                new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
        return cipher;
    }

    private static class Entry {
        final String transformation;
        final int keyLength;

        Entry(String transformation, int keyLength) {
            this.transformation = transformation;
            this.keyLength = keyLength;
        }
    }
}
