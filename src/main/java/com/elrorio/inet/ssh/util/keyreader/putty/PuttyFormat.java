/*
 * Base class for reading PuTTY-style text key files into a KeyPair. restoreKeyPair first has
 * parseRecord turn the text into a Record, reading one header line at a time. Each line must start
 * with its expected prefix. The public and private blocks are given as line counts and
 * Base64-decoded. When the record names a cipher, the private bytes are decrypted with a key
 * derived from the passphrase. The plain record then goes to the subclass hook
 * restoreKeyPair(Record), which builds the key specs. Subclasses also supply, through
 * getSshAlgorithm, the algorithm name the header must carry.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

public abstract class PuttyFormat implements KeyPairFormat {
    private static final String algorithmPrefix;
    private static final String procTypePrefix;
    private static final String encryptionPrefix;
    private static final String publicLengthPrefix;
    private static final String privateLengthPrefix;
    private static final String macPrefix;
    private static final String empty = "";
    private static final String charset;
    /**
     * Each format instance owns its own Base64 decoder and CipherFactory; neither is static.
     */
    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();
    public static boolean checkFlag = false;
    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};


    protected PuttyFormat() {
        // Registers the cipher that Record.decrypt later looks up by name in this instance's
        // factory.
        this.cipherFactory.add(strings[1], strings[0], 32);
    }

    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Assert.notNull(data);
        Assert.notNull(passphrase);
        // Malformed text makes parseRecord throw IllegalArgumentException, and that exception is
        // not turned into a FormatException here.
        Record record = this.parseRecord(data);

        try {
            if(record.isEncrypted()) {
                // A new KeyFactory derives the key from this passphrase on every call. Only null
                // is rejected, so an empty passphrase still reaches the cipher.
                KeyFactory e = new KeyFactory(passphrase);
                record = record.decrypt(this.cipherFactory, e);
            }

            // The subclass hook works on the plain record and reads the public and private blobs
            // into specs.
            KeyPairSpec keyPair = this.restoreKeyPair(record);
            // Failures while building the keys come back as GeneralSecurityException and are
            // rewrapped below with only their message.
            return keyPair.toKeyPair();
        } catch (IOException ex) {
            throw new FormatException(ex.getMessage());
        } catch (GeneralSecurityException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    private Record parseRecord(byte[] data) {
        try {
            // The whole input is decoded with a fixed charset and read as lines, so the headers
            // must appear in exactly this order, one per line.
            BufferedReader e = new BufferedReader(new StringReader(new String(data, charset)));
            String algorithm = this.extractValue(algorithmPrefix, e.readLine());
            // The header's algorithm must equal the subclass's name, ignoring case, so an RSA
            // reader refuses a DSA file.
            Assert.isTrue(algorithm.equalsIgnoreCase(this.getSshAlgorithm()), strings[3]);
            String procType = this.extractValue(procTypePrefix, e.readLine());
            String encryptionAlgorithm = this.extractValue(encryptionPrefix, e.readLine());
            // Line count of the Base64 public block; for example, 2 means the next two lines are
            // joined and then decoded.
            int publicKeyBlockLength = Integer.parseInt(this.extractValue(publicLengthPrefix, e.readLine()));
            byte[] publicKeyData = this.base64.decode(this.readBlock(e, publicKeyBlockLength).toCharArray());
            int privateKeyBlockLength = Integer.parseInt(this.extractValue(privateLengthPrefix, e.readLine()));
            byte[] privateKeyData = this.base64.decode(this.readBlock(e, privateKeyBlockLength).toCharArray());
            String mac = this.extractValue(macPrefix, e.readLine());
            // The second header line becomes the Record's encryption name and the third its
            // comment, in the order of the Record constructor's parameters.
            return new Record(algorithm, procType, encryptionAlgorithm, publicKeyData, privateKeyData, mac);
        } catch (Exception ex) {
            // Every failure collapses into one IllegalArgumentException with a fixed message and
            // no cause, including a missing line, a bad prefix, a non-numeric count or bad Base64.
            throw new IllegalArgumentException(strings[4]);
        }
    }

    private String extractValue(String prefix, String line) {
        // A null line means the input ended early, and it fails here before the prefix test.
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(prefix), strings[4]);
        String[] items = StringTools.split(line, "", false);
        // The value is the second item of the split line, trimmed of surrounding spaces.
        return items[1].trim();
    }

    /**
     * Reads exactly lineQty lines and joins them without separators, so the Base64 decoder sees
     * one string. A count of zero or less returns an empty string.
     */
    private String readBlock(BufferedReader reader, int lineQty) throws IOException {
        boolean flag = checkFlag;
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < lineQty; ++i) {
            String line = reader.readLine();
            // Running out of input before the stated count is met is an IOException rather than a
            // short block.
            if(line == null) {
                throw new IOException(strings[2]);
            }

            sb.append(line);
            if(flag) {
                throw new IOException(strings[2]);
            }
        }

        return sb.toString();
    }

    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else {
            // Two formats are equal when they are the same concrete class, since instances carry
            // no state that belongs to one key.
            return this.getClass().equals(obj.getClass());
        }
    }

    /**
     * Hook that turns a plain Record into key specs; it is called only after any decryption has
     * run.
     */
    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();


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
            result[i] = (char)(result[i] ^ (i % 5 == 0?21:(i % 5 == 1?120:(i % 5 == 2?20:(i % 5 == 3?94:6)))));
        }

        return (new String(result)).intern();
    }


    static {
        charset = decode(toChars(""));
        algorithmPrefix = decode(toChars(""));
        procTypePrefix = decode(toChars(""));
        encryptionPrefix = decode(toChars(""));
        publicLengthPrefix = decode(toChars(""));
        privateLengthPrefix = decode(toChars(""));
        macPrefix = decode(toChars(""));
    }
}
