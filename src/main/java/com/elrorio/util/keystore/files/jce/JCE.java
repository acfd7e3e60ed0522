/*
 * Static factory that connects DataSource inputs to the file classes of the keystore package,
 * pairing each file format with the JCE-backed reader or codec that decodes it. The
 * key-store-based variants (certificate, chain and key pair) all go through keyStoreFile, so they
 * share its pair of JCEKeyStoreCodec instances and the key store password. The PEM and raw
 * certificate and chain files use readers built with the same type string. The PEM public key file
 * gets two JCEPublicKeyReader instances of different types, and PKCS#8 key pairs get one RSA
 * reader and one DSA reader. Each reader built here is given a null provider argument.
 */
package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;
import com.elrorio.util.keystore.files.KeyStoreCertificateChainFile;
import com.elrorio.util.keystore.files.KeyStoreCertificateFile;
import com.elrorio.util.keystore.files.KeyStoreFile;
import com.elrorio.util.keystore.files.KeyStoreKeyPairFile;
import com.elrorio.util.keystore.files.PEMCertificateChainFile;
import com.elrorio.util.keystore.files.PEMCertificateFile;
import com.elrorio.util.keystore.files.PEMPublicKeyFile;
import com.elrorio.util.keystore.files.PKCS8KeyPairFile;
import com.elrorio.util.keystore.files.RawCertificateChainFile;
import com.elrorio.util.keystore.files.RawCertificateFile;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class JCE {

    @SuppressWarnings("all")
    private static final int MASK[] = { 13, 85, 53, 80, 19 };

    @SuppressWarnings("all")
    private static final String strings[] = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    /**
     * Builds a KeyStoreFile with two codecs: the first has no provider, while the second names one
     * taken from the strings table. The same password goes to the file and to both codecs.
     */
    public static DataSourceFile<KeyStore> keyStoreFile(DataSource dataSource, String password) {
        return new KeyStoreFile(dataSource, password,
                new JCEKeyStoreCodec(strings[3], null, password),
                new JCEKeyStoreCodec(strings[1], strings[2], password));
    }

    public static DataSourceFile<Certificate> keyStoreCertificateFile(DataSource dataSource,
                                                                      String keyStorePassword,
                                                                      String certificateAlias) {
        // The key store password opens the store, and certificateAlias selects the entry inside
        // it.
        return new KeyStoreCertificateFile(keyStoreFile(dataSource, keyStorePassword), certificateAlias);
    }

    public static DataSourceFile<Certificate> pemCertificateFile(DataSource dataSource) {
        return new PEMCertificateFile(dataSource,
                new JCECertificateReader(strings[0],
                        null));
    }

    public static DataSourceFile<Certificate> rawCertificateFile(DataSource dataSource) {
        return new RawCertificateFile(dataSource,
                new JCECertificateReader(strings[0],
                        null));
    }

    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(DataSource dataSource,
                                                                             String keyStorePassword,
                                                                             String certificateChainAlias) {
        return new KeyStoreCertificateChainFile(keyStoreFile(dataSource, keyStorePassword), certificateChainAlias);
    }

    public static DataSourceFile<Certificate[]> pemCertificateChainFile(DataSource dataSource) {
        return new PEMCertificateChainFile(dataSource,
                new JCECertificateChainReader(strings[0],
                        null));
    }

    public static DataSourceFile<Certificate[]> rawCertificateChainFile(DataSource dataSource) {
        return new RawCertificateChainFile(dataSource,
                new JCECertificateChainReader(strings[0],
                        null));
    }

    /**
     * Passes two readers that differ only in their key algorithm type string.
     */
    public static DataSourceFile<PublicKey> pemPublicKeyFile(DataSource dataSource) {
        return new PEMPublicKeyFile(dataSource,
                new JCEPublicKeyReader(strings[5],
                        null),
                new JCEPublicKeyReader(strings[4],
                        null));
    }

    /**
     * Pairs an RSA reader with a DSA reader, both built without a provider.
     */
    public static DataSourceFile<KeyPair> pkcs8File(DataSource dataSource) {
        return new PKCS8KeyPairFile(dataSource,
                new RSAKeyPairReader(null),
                new DSAKeyPairReader(null));
    }

    public static DataSourceFile<KeyPair> keyStoreKeyPairFile(DataSource dataSource,
                                                              String keyStorePassword,
                                                              String keyAlias,
                                                              String keyPassword) {
        // keyStorePassword opens the store through keyStoreFile, while keyPassword is passed with
        // keyAlias to KeyStoreKeyPairFile for the key entry itself.
        return new KeyStoreKeyPairFile( keyStoreFile( dataSource, keyStorePassword ),
                                        keyAlias, keyPassword );
    }

    /**
     * The private constructor limits the class to its static factories.
     */
    private JCE() {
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
