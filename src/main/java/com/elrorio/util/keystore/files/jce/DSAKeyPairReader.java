/*
 * Reads a PKCS#8-encoded DSA private key from a stream and returns it together with a public key
 * derived from it, because PKCS#8 data holds only the private side. read loads all available bytes
 * and parses them with a KeyFactory, naming the provider only when StringTools.isValidString
 * accepts it. It then recomputes the public value from the key's domain parameters and pairs the
 * two keys. It reads the shared JCEPublicKeyReader.flipped flag before parsing and increments
 * AbstractEvent.counter afterwards when that flag was set; RSAKeyPairReader also reads and writes
 * both of these.
 */
package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DSAKeyPairReader implements DataReader<KeyPair> {

    @SuppressWarnings("all")
    private static final int MASK[] = { 104, 109, 109, 121, 77 };

    @SuppressWarnings("all")
    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private final String provider;

    public DSAKeyPairReader(/* @Nullable */ String provider) {
        this.provider = provider;
    }

    public KeyPair read(InputStream in) throws IOException {
        boolean flag = JCEPublicKeyReader.flipped;
        byte[] data;

        // The buffer is sized by in.available(), so the whole encoding must already be available
        // from the stream when read starts; if the stream reports fewer bytes, the truncated
        // buffer is handed to the key factory as it is.
        data = IOTools.read(new byte[in.available()], in);

        KeyPair pair;
        try {
            PKCS8EncodedKeySpec ks;
            KeyFactory keyFactory;

            ks = new PKCS8EncodedKeySpec(data);
            keyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[1], provider) :
                    KeyFactory.getInstance(strings[1]);
            DSAPrivateKey privateKey;

            privateKey = (DSAPrivateKey) keyFactory.generatePrivate(ks);
            DSAParams params;
            params = privateKey.getParams();

            // public value y = g^x mod p
            BigInteger pub;
            // For example, with p = 23, g = 5 and x = 6: 5^6 = 15625, and 15625 mod 23 = 8, so y =
            // 8.
            pub = params.getG().modPow(privateKey.getX(), params.getP());

            DSAPublicKeySpec pubKeySpec;
            pubKeySpec = new DSAPublicKeySpec(pub, params.getP(), params.getQ(), params.getG());
            pair = new KeyPair(keyFactory.generatePublic(pubKeySpec), privateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        // The flag was captured before parsing, so a change to flipped made by another reader
        // during this call does not affect the increment; when parsing throws, this step is never
        // reached.
        if (flag) {
            AbstractEvent.counter++;
        }
        return pair;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0]).append(provider).append('\'').append('}').toString();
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
