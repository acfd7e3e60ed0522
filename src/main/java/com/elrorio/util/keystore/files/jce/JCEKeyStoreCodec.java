/*
 * Loads a KeyStore of a given type, optionally from a given provider, from a stream, unlocking it
 * with the password held by the KeyStoreWriter superclass. read creates an empty store through
 * KeyStoreTools.create and fills it with KeyStore.load. Any failure is passed to
 * IOTools.ioException, and the IOException it returns is thrown. JCE.keyStoreFile builds two of
 * these codecs, one with a provider and one without.
 */
package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.KeyStoreWriter;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class JCEKeyStoreCodec extends KeyStoreWriter implements DataCodec<KeyStore> {

    @SuppressWarnings("all")
    private static final int MASK[] = { 73, 24, 48, 63, 74 };

    @SuppressWarnings("all")
    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private final String type;
    private final String provider;

    public JCEKeyStoreCodec(/* @NonNull */ String type, /* @Nullable */ String provider, String password) {
        super(password);
        // The type is validated after super(password), because Java requires the superclass
        // constructor call to come first.
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    public KeyStore read(InputStream inputStream) throws IOException {
        try {
            KeyStore keyStore;
            keyStore = KeyStoreTools.create(type, provider);
            // password is the field inherited from KeyStoreWriter; KeyStore.load uses it to check
            // the store's integrity, so a wrong password makes load throw and read report an
            // IOException.
            keyStore.load(inputStream, password);
            return keyStore;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        // The text ends with the superclass toString, so the writer's own state is part of it.
        return new StringBuilder().append(strings[2])
                .append(type).append('\'')
                .append(strings[1]).append(provider).append('\'')
                .append(strings[0]).append(super.toString()).toString();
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
