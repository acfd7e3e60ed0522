/*
 * Reads a single certificate from a stream using a CertificateFactory of a required type, naming
 * the optional provider only when StringTools.isValidString accepts it. Unlike
 * JCECertificateChainReader, it calls generateCertificate, which returns one certificate rather
 * than a collection. Any failure is passed to IOTools.ioException, and the resulting IOException
 * is thrown.
 */
package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class JCECertificateReader implements DataReader<Certificate> {

    @SuppressWarnings("all")
    private static final int MASK[] = { 40, 102, 40, 107, 99 };

    @SuppressWarnings("all")
    private static final String[] strings = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private final String type;
    private final String provider;

    public JCECertificateReader(/* @NonNull */ String type, /* @Nullable */ String provider) {
        // The type is checked at construction, so a missing type fails at once instead of at the
        // first read.
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    public Certificate read(InputStream in) throws IOException {
        try {
            CertificateFactory certificateFactory;
            certificateFactory = StringTools.isValidString(provider) ? CertificateFactory.getInstance(type, provider) :
                    CertificateFactory.getInstance(type);
            // The factory is looked up again on every call, so a provider or type that is
            // unavailable is reported only when read runs.
            return certificateFactory.generateCertificate(in);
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
