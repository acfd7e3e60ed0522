/*
 * Converts DSA public keys to and from a length-prefixed binary layout: a type string, then p, q,
 * g and y, each written or read by big-endian int-prefixed codecs. write takes the numbers from
 * the key and its parameters. read checks the type string, rebuilds a DSAPublicKeySpec, and has a
 * KeyFactory from the configured provider, or the default lookup, build the key. Both directions
 * take the type string and the codec's second argument from the shared strings table.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class SshDsaPublicKeyCodec implements DataCodec<PublicKey> {

    /**
     * Optional provider name. When StringTools.isValidString rejects it, read falls back to the
     * default KeyFactory lookup.
     */
    private final String provider;

    private static final String[] strings = {
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars(""))
    };

    public SshDsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey data, OutputStream os) throws IOException {
        try {
            // A non-DSA key fails this cast with ClassCastException, which the catch rethrows as
            // an IOException.
            DSAPublicKey publicKey = (DSAPublicKey) data;
            DSAParams p = publicKey.getParams();
            // The type string goes first, so read can check it before reading any numbers.
            IntStringCodec.writeBigEndianValue(strings[2], strings[1], os);
            // toByteArray gives the two's-complement big-endian form, which may start with a zero
            // byte to keep the value positive. The BigInteger(byte[]) constructor in read reverses
            // this.
            IntByteArrayCodec.writeBigEndianValue(p.getP().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(p.getQ().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(p.getG().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(publicKey.getY().toByteArray(), os);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream is) throws IOException {
        int flag = KeyStoreWriter.flag;
        PublicKey key;
        try {
            String type = IntStringCodec.readBigEndianValue(strings[1], is);
            assertSupported(type);
            // The fields must be read in the order write emits them: p, q, g, then y.
            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            // DSAPublicKeySpec takes y first and then p, q, g, which differs from the stream
            // order.
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = StringTools.isValidString(provider)
                                         ? KeyFactory.getInstance(strings[4], provider)
                                         : KeyFactory.getInstance(strings[4]);
            key = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (AbstractEvent.flag != 0) {
            flag++;
            KeyStoreWriter.flag = flag;
        }
        return key;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(provider).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private void assertSupported(String keyType) throws IOException {
        // Any type other than strings[2], the one write emits, is rejected before any numbers are
        // read.
        if (!keyType.equals(strings[2])) {
            throw new IOException(strings[3] + keyType);
        }
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char)(((int)chars[0]) ^ 0x6c);
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(((int)chars[i]) ^ (i % 5 == 0 ? 35 : i % 5 == 1 ? 54 : i % 5 == 2 ? 121 : i % 5 == 3 ? 79 : 108));
        }
        return new String(chars).intern();
    }
}
