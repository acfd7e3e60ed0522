/*
 * Holds one parsed PuTTY-style key file: the algorithm name, the cipher name, a comment, the
 * public and private key bytes, and the MAC text. Fields never change after construction, and both
 * the constructor and the getters copy the byte arrays. decrypt and encrypt transform only the
 * private bytes, through a cipher from a CipherFactory keyed by an IKeyFactory. Each returns a new
 * Record; the public bytes, comment and MAC carry over unchanged. isEncrypted compares the cipher
 * name with NO_ENCRYPTION, ignoring case.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class Record {
    /**
     * Cipher name meaning the private bytes are plain. decrypt stamps it on its result.
     */
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};


    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, String mac) {
        boolean flag = PuttyFormat.checkFlag;
        // Each of the six arguments is checked for null before any field is assigned.
        Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comment);
        Assert.notNull(publicKeyData);
        Assert.notNull(privateKeyData);
        Assert.notNull(mac);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        // The arrays are copied so that later edits to the caller's arrays don't reach this
        // record.
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
        if(flag) {
            AbstractEvent.breakRequested++;
        }

    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public boolean isEncrypted() {
        // Any cipher name other than NO_ENCRYPTION, in any capitalization, counts as encrypted.
        return !this.encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public String getComment() {
        return this.comment;
    }

    public byte[] getPublicKeyData() {
        // Returns a copy, so callers may change it without affecting the record.
        return this.publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return this.privateKeyData.clone();
    }

    public String getMac() {
        return this.mac;
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        // Plain records come back as the same instance without any cipher work.
        if(!this.isEncrypted()) {
            return this;
        } else {
            try {
                // Only the private bytes pass through the cipher, so the public blob stays
                // readable without the passphrase. Any failure becomes a FormatException with only
                // the cause's message.
                byte[] e = cipherFactory.createDecipher(this.encryptionAlgorithm, keyFactory).doFinal(this.privateKeyData);
                // The result carries NO_ENCRYPTION, so calling decrypt on it again returns it
                // unchanged.
                return new Record(this.algorithm, NO_ENCRYPTION, this.comment, this.publicKeyData, e, this.mac);
            } catch (Exception ex) {
                throw new FormatException(ex.getMessage());
            }
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            // There is no isEncrypted check, so encrypting a record that is already encrypted
            // wraps its private bytes a second time.
            byte[] e = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(this.privateKeyData);
            return new Record(this.algorithm, encryptionAlgorithm, this.comment, this.publicKeyData, e, this.mac);
        } catch (Exception ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    public String toString() {
        // Builds the algorithm name, a fixed separator, then one of two labels chosen by
        // isEncrypted.
        return this.algorithm + strings[0] + (this.isEncrypted()?strings[2]:strings[1]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 6);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        length = length;

        for(int i = 0; length > i; ++i) {
            result[i] = (char)(result[i] ^ (i % 5 == 0?100:(i % 5 == 1?32:(i % 5 == 2?9:(i % 5 == 3?84:6)))));
        }

        return (new String(result)).intern();
    }


static {
        NO_ENCRYPTION = decode(toChars(""));
    }
}
