/*
 * Reads a PKCS#8-encoded RSA private key and returns it with its matching public key. read parses
 * the bytes with a KeyFactory, naming the provider only when StringTools.isValidString accepts it.
 * It then asks the factory for the CRT view of the private key to obtain the public exponent, and
 * builds the public key from the modulus and that exponent. After a successful parse, and only
 * once AbstractEvent.counter is nonzero (DSAKeyPairReader increments it), it sets the shared
 * JCEPublicKeyReader.flipped flag to the opposite of its value at entry.
 */
package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyPairReader implements DataReader<KeyPair> {

    @SuppressWarnings("all")
    private static final int MASK[] = { 48, 117, 83, 63, 44 };

    @SuppressWarnings("all")
    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private final String provider;

    public RSAKeyPairReader(/* @Nullable  */String provider) {
        this.provider = provider;
    }

    public KeyPair read(InputStream inputStream) throws IOException {
        boolean flag = JCEPublicKeyReader.flipped;
        byte[] data;
        // As in the other readers, the buffer size comes from available(), so the whole key must
        // already be readable.
        data = IOTools.read(new byte[inputStream.available()], inputStream);

        KeyPair pair;
        try {
            PKCS8EncodedKeySpec encodedKeySpec;
            KeyFactory keyFactory;

            encodedKeySpec = new PKCS8EncodedKeySpec(data);
            keyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[0], provider) :
                    KeyFactory.getInstance(strings[0]);
            RSAPrivateKey privateKey;

            privateKey = (RSAPrivateKey) keyFactory.generatePrivate(encodedKeySpec);
            // the CRT spec carries the public exponent needed for the public key
            RSAPrivateCrtKeySpec privateKeySpec;
            // If the factory cannot express the key as an RSAPrivateCrtKeySpec, getKeySpec throws
            // InvalidKeySpecException, and read reports that as an IOException.
            privateKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec publicKeySpec;
            publicKeySpec = new RSAPublicKeySpec(privateKey.getModulus(), privateKeySpec.getPublicExponent());
            pair = new KeyPair(keyFactory.generatePublic(publicKeySpec), privateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        // flipped is set to the negation of the value captured at entry, not toggled from its
        // current value. If the counter is 0, nothing changes. If the counter is 3 and the flag
        // was false at entry, flipped becomes true, even when an overlapping call has already set
        // it to true.
        if (AbstractEvent.counter != 0) {
            JCEPublicKeyReader.flipped = !flag;
        }
        return pair;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1])
                .append(provider).append('\'')
                .append('}').toString();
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
