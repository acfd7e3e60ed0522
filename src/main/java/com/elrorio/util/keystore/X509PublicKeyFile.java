/*
 * Reads and writes a public key file that holds the key's X.509 encoding, which is the byte form
 * getEncoded returns. getPublicKey loads the whole file, wraps it in X509EncodedKeySpec, and asks
 * generateKey to try one algorithm and then another, keeping the first non-null key. setPublicKey
 * overwrites the file with the key's encoding. An optional provider name selects the KeyFactory
 * provider; when it is null or empty, the lookup is made by algorithm alone.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

public class X509PublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    /**
     * Unlike the file field, the provider accessors are not synchronized.
     */
    private String provider;
    protected File file;
    private static final String[] constants = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

    public X509PublicKeyFile(String provider, File file) {
        this.setProvider(provider);
        this.setFile(file);
    }

    public X509PublicKeyFile(File file) {
        this(null, file);
    }

    public String getProvider() {
        return this.provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized File getFile() {
        return this.file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        // The buffer is sized to the whole file so that IOTools.read takes the entire content in
        // one pass. For a missing file, File.length returns 0 and the open on the next line then
        // fails.
        byte[] data = new byte[(int) this.file.length()];
        FileInputStream in = new FileInputStream(this.file);

        PublicKeyRecord result;
        try {
            IOTools.read(data, in);
            PublicKey key = this.restoreKey(data);
            if (key == null) {
                // Reached when neither algorithm accepted the bytes.
                throw new IOException(constants[2]);
            }

            result = new PublicKeyRecord(key);
        } finally {
            IOTools.close(in);
        }

        return result;
    }

    public synchronized void setPublicKey(PublicKeyRecord publicKeyRecord)
            throws IOException {
        // The stream truncates the file as it opens, before any bytes are written.
        FileOutputStream out = new FileOutputStream(this.file);

        try {
            out.write(publicKeyRecord.getKey().getEncoded());
        } finally {
            IOTools.close(out);
        }

    }

    private PublicKey restoreKey(byte[] data) throws IOException {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
            // constants[1] is tried first, with constants[0] as the fallback.
            PublicKey key = this.generateKey(spec, constants[1]);
            if (key == null) {
                key = this.generateKey(spec, constants[0]);
            }

            return key;
        } catch (Exception exception) {
            // Any exception is rewrapped as an IOException; generateKey already turns its own
            // failures into null.
            throw IOTools.ioException(exception);
        }
    }

    private PublicKey generateKey(KeySpec spec, String algorithm) {
        try {
            KeyFactory factory = StringTools.isValidString(this.provider) ? KeyFactory.getInstance(algorithm, this.provider) : KeyFactory.getInstance(algorithm);
            return factory.generatePublic(spec);
        } catch (Exception exception) {
            // Any failure, including an unknown provider or an unknown algorithm, gives null, so
            // restoreKey moves on to the next algorithm.
            return null;
        }
    }

    /**
     * For a one-character string, the char is XORed with 73 first. Longer strings pass through
     * unchanged.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 73);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key cycles every five positions; for example, index 5 gives 5 % 5 = 0, so key 85
            // is used.
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }


}
