/*
 * Converts an RSA public key to and from a length-prefixed binary record that holds a type string,
 * then the public exponent, then the modulus, each written with a big-endian length by the
 * IntStringCodec and IntByteArrayCodec helpers. write casts the key to RSAPublicKey and emits the
 * three fields. read consumes them in the same order, checks the type through assertSupported, and
 * rebuilds the key with a KeyFactory, naming the provider only when StringTools.isValidString
 * accepts it. Both directions pass any failure to IOTools.ioException and throw the IOException it
 * returns; for write this includes the ClassCastException raised by a non-RSA key. The fixed texts
 * come from the strings table built at class load.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class SshRsaPublicKeyCodec implements DataCodec<PublicKey> {

    @SuppressWarnings("all")
    private static final int MASK[] = { 6, 17, 28, 19, 99 };

    @SuppressWarnings("all")
    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private final String provider;

    public SshRsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey publicKey, OutputStream outputStream) throws IOException {
        try {
            RSAPublicKey rsaPublicKey;
            rsaPublicKey = (RSAPublicKey) publicKey;
            IntStringCodec.writeBigEndianValue(strings[1], strings[0], outputStream);
            // BigInteger.toByteArray gives two's-complement big-endian bytes, so a modulus whose
            // top bit is set gains a leading zero byte; read reverses this with new
            // BigInteger(byte[]), which keeps such a value positive.
            IntByteArrayCodec.writeBigEndianValue(rsaPublicKey.getPublicExponent().toByteArray(), outputStream);
            IntByteArrayCodec.writeBigEndianValue(rsaPublicKey.getModulus().toByteArray(), outputStream);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream inputStream) throws IOException {
        try {
            String type;
            type = IntStringCodec.readBigEndianValue(strings[0], inputStream);
            // This check must run before the numbers are read, so that a record of another key
            // type is rejected rather than parsed as an exponent and a modulus.
            assertSupported(type);
            BigInteger exponent;
            exponent = new BigInteger(IntByteArrayCodec.readBigEndianValue(inputStream));
            BigInteger modulus;
            modulus = new BigInteger(IntByteArrayCodec.readBigEndianValue(inputStream));
            RSAPublicKeySpec keySpec;
            // RSAPublicKeySpec takes the modulus first and the exponent second, the reverse of
            // their order in the stream.
            keySpec = new RSAPublicKeySpec(modulus, exponent);
            return (StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[4], provider) :
                    KeyFactory.getInstance(strings[4])).generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[3]).append(provider).append('\'')
                .append('}').toString();
    }

    private void assertSupported(String sshRsa) throws IOException {
        if (!sshRsa.equals(strings[1]))
            throw new IOException(strings[2] + sshRsa);
    }

    private static char[] toXorChars( String value ) {
        char[] chars = value.toCharArray();
        if ( chars.length < 2 ) {
            chars[ 0 ] = ( char ) ( chars[ 0 ] ^ MASK[ 4 ] );
        }
        return chars;
    }

    private static String decodeChars( char[] chars ) {
        for ( int i = 0; i < chars.length; i++ ) {
            chars[ i ] = ( char ) ( chars[ i ] ^ MASK[ i % MASK.length ] );
        }
        return new String( chars ).intern();
    }
}
