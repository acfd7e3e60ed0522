/*
 * Holds an RSA or DSA public key as an in-memory Base64 string, using the same
 * type-name-plus-big-integers layout as SshPublicKeyFile. getPublicKey decodes the string and
 * tries the RSA parser, then the DSA parser. setPublicKey encodes the key according to its type
 * and replaces the string. The constants table here is ordered differently: index 1 goes to the
 * string codec, 3 and 4 are type names, 2 and 5 are algorithms, and 0 and 6 are messages.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class SshPublicKeyString implements PublicKeyImporter, PublicKeyExporter {

    /**
     * Stays null until setString or setPublicKey assigns it; getPublicKey on a new instance passes
     * null to Base64Format.parseData.
     */
    protected String string;

    private static final String[] constants = new String[]{decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))};

    public SshPublicKeyString() {

    }

    public SshPublicKeyString(String string) {
        this.setString(string);
    }

    public synchronized String getString() {
        return this.string;
    }

    public synchronized void setString(String string) {
        // Null is rejected, but an empty string is accepted.
        Assert.notNull(string);
        this.string = string;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        // The whole string is decoded at once, with none of the token splitting that
        // SshPublicKeyFile.loadData does.
        byte[] encoded = Base64Format.parseData(this.string);
        PublicKey key = this.restoreRSAKey(encoded);
        if (key == null) {
            key = this.restoreDSAKey(encoded);
        }

        if (key == null) {
            throw new IOException(constants[0]);
        } else {
            return new PublicKeyRecord(key);
        }
    }

    public synchronized void setPublicKey(PublicKeyRecord publicKeyRecord)
            throws IOException {
        // The string is replaced only while this flag is false.
        boolean useThis = KeyPairRecord.stopAfterFirst;
        PublicKey key = publicKeyRecord.getKey();
        byte[] encoded;
        if (key instanceof RSAPublicKey) {
            encoded = this.storeRSAKey((RSAPublicKey) key);
            if (!useThis) {
                // Assigned only after encoding succeeds, so if storeRSAKey throws, the previous
                // string is kept.
                this.string = Base64Format.formatData(encoded);
                return;
            }
        }

        if (key instanceof DSAPublicKey) {
            encoded = this.storeDSAKey((DSAPublicKey) key);
            if (!useThis) {
                this.string = Base64Format.formatData(encoded);
                return;
            }
        }

        // Reached for key types other than RSA and DSA; the previous string is kept.
        throw new IOException(constants[6]);
    }

    protected byte[] storeRSAKey(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The type name is written first so that restoreRSAKey can recognise the layout.
        IntStringCodec.writeBigEndianValue(constants[3], constants[1], out);
        // Minimal two's-complement bytes are used, so a value with its top bit set gains a leading
        // zero byte and reads back as positive.
        byte[] exponent = key.getPublicExponent().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(exponent, 0, exponent.length, out);
        byte[] modulus = key.getModulus().toByteArray();
        IntByteArrayCodec.writeBigEndianValue(modulus, 0, modulus.length, out);
        return out.toByteArray();
    }

    protected PublicKey restoreRSAKey(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        try {
            // A different type name returns null, which lets getPublicKey try DSA next.
            if (!IntStringCodec.readBigEndianValue(constants[1], in).equals(constants[3])) {
                return null;
            } else {
                BigInteger e = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger n = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                // The modulus comes first in the spec, even though the stream order is e and then
                // n.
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
        // The DSA fields are written in the order p, q, g, y, which restoreDSAKey reads back the
        // same way.
        IntStringCodec.writeBigEndianValue(constants[4], constants[1], out);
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
            if (!IntStringCodec.readBigEndianValue(constants[1], in).equals(constants[4])) {
                return null;
            } else {
                BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
                // The spec takes y before p, q and g.
                DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
                return KeyFactory.getInstance(constants[5]).generatePublic(spec);
            }
        } catch (Throwable exception) {
            return null;
        }
    }

    /**
     * For a one-character string, the char is XORed with 38 first. Longer strings pass through
     * unchanged.
     */
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 38);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            // The key cycles every five positions, and positions 3 and 4 share key 38; for
            // example, index 9 gives 9 % 5 = 4, so key 38 is used.
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
