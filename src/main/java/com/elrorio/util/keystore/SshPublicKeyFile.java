/*
 * Converts between RSA or DSA public keys and a text file that holds their binary encoding in
 * Base64. getPublicKey reads bytes through loadData, tries restoreRSAKey, and falls back to
 * restoreDSAKey when that returns null. setPublicKey picks storeRSAKey or storeDSAKey by key type
 * and passes the bytes to saveData. The binary form is a type-name string followed by
 * length-prefixed big integers in a fixed order, handled by IntStringCodec and IntByteArrayCodec.
 * loadData and saveData are protected so a subclass can change the text framing while keeping the
 * binary layout.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class SshPublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    /**
     * Protected so subclasses can reach it; the accessors guard it with the instance lock.
     */
    protected File file;
    /**
     * What each index is used for: 0 and 4 are error messages, 1 and 5 are the RSA and DSA type
     * names, 2 and 6 are KeyFactory algorithms, and 3 is passed to the string codec alongside
     * every type name.
     */
    private static final String[] constants = new String[]{decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))};

    public SshPublicKeyFile(File file) {
        this.setFile(file);
    }

    public synchronized File getFile() {
        return this.file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(this.file));

        PublicKeyRecord result;
        try {
            byte[] data = this.loadData(reader);
            // RSA is tried first. Both parsers return null rather than throw on a mismatch, so the
            // order only decides which layout is checked first.
            PublicKey key = this.restoreRSAKey(data);
            if (key == null) {
                key = this.restoreDSAKey(data);
            }

            if (key == null) {
                // Reached when neither parser recognised the data.
                throw new IOException(constants[0]);
            }

            result = new PublicKeyRecord(key);
        } finally {
            IOTools.close(reader);
        }

        return result;
    }

    public synchronized void setPublicKey(PublicKeyRecord publicKeyRecord) throws IOException {
        // Bytes are written only while this flag is false.
        boolean useThis = KeyPairRecord.stopAfterFirst;
        // FileWriter truncates the file as it opens, before the key type is checked, so an
        // unsupported key leaves the file empty.
        BufferedWriter writer = new BufferedWriter(new FileWriter(this.file));

        try {
            PublicKey key = publicKeyRecord.getKey();
            byte[] data;
            if (key instanceof RSAPublicKey) {
                data = this.storeRSAKey((RSAPublicKey) key);
                if (!useThis) {
                    this.saveData(data, writer);
                    return;
                }
            }

            if (key instanceof DSAPublicKey) {
                data = this.storeDSAKey((DSAPublicKey) key);
                if (!useThis) {
                    this.saveData(data, writer);
                    return;
                }
            }

            // Reached for key types other than RSA and DSA.
            throw new IOException(constants[4]);
        } finally {
            IOTools.close(writer);
        }
    }

    protected byte[] loadData(BufferedReader reader) throws IOException {
        boolean useThis = KeyPairRecord.stopAfterFirst;
        StringBuffer buffer = new StringBuffer();

        String string;
        while ((string = reader.readLine()) != null) {
            // Trimmed lines are joined with no separator, so a body wrapped over several lines
            // becomes one Base64 string.
            buffer.append(string.trim());
            if (useThis) {
                break;
            }
        }

        // With two or more space-separated tokens, the second is decoded: for "a b c" it is "b".
        // With a single token "b", that token itself is decoded.
        String[] parts = StringTools.split(buffer.toString(), " ", false);
        return Base64Format.parseData(parts[parts.length < 2 ? 0 : 1]);
    }

    protected void saveData(byte[] data, BufferedWriter writer) throws IOException {
        // Only the Base64 body is written, on a single line, with no leading type token.
        writer.write(Base64Format.formatData(data));
        writer.newLine();
    }

    protected byte[] storeRSAKey(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The type name comes first so that restoreRSAKey can recognise the layout before reading
        // any numbers.
        IntStringCodec.writeBigEndianValue(constants[1], constants[3], out);
        // toByteArray gives minimal two's-complement bytes; for example, 65537 becomes 01 00 01. A
        // modulus whose top bit is set gains a leading zero byte, which keeps it positive when
        // read back.
        byte[] exponent = key.getPublicExponent().toByteArray();
        // The exponent is written before the modulus, and restoreRSAKey reads them in that same
        // order.
        IntByteArrayCodec.writeBigEndianValue(exponent, 0, exponent.length, out);
        byte[] modulus = key.getModulus().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(modulus, 0, modulus.length, out);
        return out.toByteArray();
    }

    protected PublicKey restoreRSAKey(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        try {
            // A different type name means the data is not RSA, and returning null lets
            // getPublicKey try DSA.
            if (!IntStringCodec.readBigEndianValue(constants[3], in).equals(constants[1])) {
                return null;
            } else {
                BigInteger e = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger n = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                // The spec takes the modulus first, even though the stream holds the exponent
                // first.
                RSAPublicKeySpec spec = new RSAPublicKeySpec(n, e);
                return KeyFactory.getInstance(constants[2]).generatePublic(spec);
            }
        } catch (Throwable exception) {
            return null;
        }
    }

    protected byte[] storeDSAKey(DSAPublicKey key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DSAParams params = key.getParams();
        // The DSA layout is the type name, then p, q, g and y; restoreDSAKey must read them in
        // this order.
        IntStringCodec.writeBigEndianValue(constants[5], constants[3], out);
        byte[] p = params.getP().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(p, 0, p.length, out);
        byte[] q = params.getQ().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(q, 0, q.length, out);
        byte[] g = params.getG().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(g, 0, g.length, out);
        byte[] y = key.getY().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(y, 0, y.length, out);
        return out.toByteArray();
    }

    protected PublicKey restoreDSAKey(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        try {
            if (!IntStringCodec.readBigEndianValue(constants[3], in).equals(constants[5])) {
                return null;
            } else {
                BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                // DSAPublicKeySpec takes y first, followed by p, q and g.
                DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
                return KeyFactory.getInstance(constants[6]).generatePublic(spec);
            }
        } catch (Throwable exception) {
            return null;
        }
    }

    /**
     * For a one-character string, the char is XORed with 113 first. Longer strings pass through
     * unchanged.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 113);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key cycles every five positions; for example, index 8 gives 8 % 5 = 3, so key 3
            // is used.
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
