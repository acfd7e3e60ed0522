/*
 * Holds one parsed OpenSSH-style key record: the key algorithm, a proc-type string, the name of
 * the cipher protecting the key bytes, an IV and the key pair bytes. Instances never change after
 * construction, and the constructor and the byte getters copy their arrays, so no caller shares
 * this record's state. decrypt and encrypt run the key bytes through a cipher from a
 * CipherFactory, keyed by an IKeyFactory, and return a new Record rather than altering this one.
 * isEncrypted compares the cipher name with NO_ENCRYPTION. decrypt stores that name in its result,
 * so a decrypted record reports itself as plain.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

public class Record {
    /**
     * Cipher name meaning the key bytes are not encrypted. isEncrypted compares against it
     * ignoring case, so any capitalization of it counts as plain.
     */
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Assert.isValidString(algorithm);
        Assert.notNull(procType);
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(iv);
        Assert.notNull(keyPairData);
        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // Copies the arrays so that later edits to the caller's arrays don't reach this record.
        this.iv = iv.clone();
        this.keyPairData = keyPairData.clone();
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getProcType() {
        return this.procType;
    }

    public boolean isEncrypted() {
        return !this.encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public byte[] getIv() {
        return this.iv.clone();
    }

    public byte[] getKeyPairData() {
        return this.keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        // Plain records come back as the same instance with no cipher work, so calling decrypt
        // twice is harmless.
        if(!this.isEncrypted()) {
            return this;
        } else {
            try {
                // Only the cipher name and the key factory are handed to createDecipher; the iv
                // field is not passed here. Any failure in building or running the cipher becomes
                // a FormatException that keeps only the cause's message.
                byte[] e = cipherFactory.createDecipher(this.encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
                // The result carries NO_ENCRYPTION, so its isEncrypted is false, while the
                // algorithm, proc type and IV carry over.
                return new Record(this.algorithm, this.procType, NO_ENCRYPTION, this.iv, e);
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
            // wraps its bytes a second time.
            byte[] e = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, this.procType, encryptionAlgorithm, this.iv, e);
        } catch (Exception ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    public String toString() {
        // Builds the algorithm name, then a fixed separator, then one of two labels chosen by
        // isEncrypted.
        return this.algorithm + strings[0] + (this.isEncrypted()?strings[2]:strings[1]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 18);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        length = length;

        for(int i = 0; length > i; ++i) {
            result[i] = (char)(result[i] ^ (i % 5 == 0?17:(i % 5 == 1?90:(i % 5 == 2?18:(i % 5 == 3?9:18)))));
        }

        return (new String(result)).intern();
    }


static {
        NO_ENCRYPTION = decode(toChars(""));
    }
}
