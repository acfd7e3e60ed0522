/*
 * Decodes an X.509 SubjectPublicKeyInfo encoding, read in full from a stream, into a PublicKey
 * with a KeyFactory of the required algorithm type; the optional provider is used only when
 * StringTools.isValidString accepts it. The class also holds the public static flipped flag but
 * never changes it itself. RSAKeyPairReader may invert that flag, and DSAKeyPairReader reads it to
 * decide whether to increment AbstractEvent.counter.
 */
package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class JCEPublicKeyReader implements DataReader<PublicKey> {

    @SuppressWarnings("all")
    private static final int MASK[] = { 118, 58, 107, 108, 82 };

    @SuppressWarnings("all")
    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };
    // flag shared with the key pair readers
    public static boolean flipped = false;

    private final String type;
    private final String provider;

    public JCEPublicKeyReader(/* @NonNull */ String type, /* @Nullable */ String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    public PublicKey read(InputStream in) throws IOException {
        try {
            byte[] encoded;
            // The buffer is sized by in.available(), so the full encoding must be available from
            // the stream before read is called.
            encoded = IOTools.read(new byte[in.available()], in);
            X509EncodedKeySpec keySpec;
            keySpec = new X509EncodedKeySpec(encoded);
            KeyFactory keyFactory;
            keyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(type, provider) :
                    KeyFactory.getInstance(type);
            PublicKey pk;
            pk = keyFactory.generatePublic(keySpec);
            return pk;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0])
                .append(type).append('\'')
                .append(strings[1]).append(provider).append('\'')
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
