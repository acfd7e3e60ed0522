/*
 * Static helpers that build SSLContext instances, either from a KeyStore or from a private key
 * with its certificates. Key managers come from the parameters' KeyManagerFactory, initialised
 * with the key store. Trust managers come either from a shared array holding one NullTrustManager
 * or from the parameters' TrustManagerFactory, initialised with the same key store. The
 * key-and-certificates variant first builds an in-memory key store and then delegates to the
 * KeyStore variant. DEFAULT_PARAMETERS is process-wide mutable state: it is set when the class
 * loads and can be replaced from a parameters file.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLContextTools {

    /**
     * Public and non-final, so any caller may replace it; initDefaultParameters changes it only
     * after a successful read.
     */
    public static SSLParameters DEFAULT_PARAMETERS;
    /**
     * One array shared by every context built with trustAllMode set.
     */
    private static final TrustManager[] TRUST_ALL_MANAGERS;
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    static {
        DEFAULT_PARAMETERS = SSLParameters.defaultParameters();
        TRUST_ALL_MANAGERS = new TrustManager[] {new NullTrustManager()};
    }

    /**
     * Init default SSL parameters file if it exists
     *
     * @param PARAMETERS_FILE_NAME path to the SSL parameters file
     */
    public static void initDefaultParameters(String PARAMETERS_FILE_NAME) {
        initDefaultParameters(new File(PARAMETERS_FILE_NAME));
    }

    /**
     * Init default SSL parameters file if it exists
     *
     * @param PARAMETERS_FILE_NAME SSL parameters file
     */
    public static void initDefaultParameters(File PARAMETERS_FILE_NAME) {
        try {
            SSLParametersFile sslParametersFile = new SSLParametersFile(new FileSource(PARAMETERS_FILE_NAME));
            // When the file is not readable the current defaults stay as they are.
            if(sslParametersFile.readAllowed())
               DEFAULT_PARAMETERS = sslParametersFile.read();
        }catch (Exception ex) {
            // A read or parse failure is only logged at WARNING level and leaves the defaults
            // unchanged, so callers never see an exception from this method.
            Logger.getLogger(strings[1]).log(Level.WARNING, strings[2], ex);
        }
    }

    public static SSLContext createContext(String protocol, PrivateKey privateKey, Certificate[] certChain, Certificate[] trustedCerts, SSLParameters sslParameters, boolean trustAllMode)
            throws CreationException {
        try {
            // The key entry is stored with an empty password, so the empty string passed next as
            // keyPassword is what lets the key manager factory unlock it.
            KeyStore keyStore = createKeyStore(strings[3], privateKey, certChain, trustedCerts, sslParameters.keystoreProvider);
            return createContext(protocol, keyStore, "", sslParameters, trustAllMode);
        } catch (CreationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CreationException(ex);
        }

    }

    public static SSLContext createContext(String protocol, KeyStore keyStore, String keyPassword, SSLParameters sslParameters, boolean trustAllMode) throws CreationException {
        boolean guardFlag = SslLayer.guardFlag;
        SSLContext sslContext;
        try {
            KeyManagerFactory keyManagerFactory = sslParameters.getKeyManagerFactory();
            // A null password becomes an empty char array, so the factory never receives null.
            keyManagerFactory.init(keyStore, keyPassword != null ? keyPassword.toCharArray() : new char[0]);
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            TrustManager[] trustManagers = TRUST_ALL_MANAGERS;
            // Only when trustAllMode is off is the key store also used as the trust source, so its
            // certificate entries then decide which peers are accepted.
            if (!trustAllMode) {
                TrustManagerFactory trustManagerFactory = sslParameters.getTrustManagerFactory();
                trustManagerFactory.init(keyStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            }

            // The context comes from the same provider as the manager factories, through the
            // parameters object.
            sslContext = sslParameters.getContext(protocol);
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
        } catch (Exception ex) {
            throw new CreationException(ex);
        }
        if (AbstractEvent.breakRequested != 0) {
            SslLayer.guardFlag = !guardFlag;
        }

        return sslContext;
    }

    private static KeyStore createKeyStore(String alias, PrivateKey key, Certificate[] certChain, Certificate[] trustedCerts, String keyStoreProvider) throws Exception {
        boolean guardFlag = SslLayer.guardFlag;
        KeyStore keyStore = KeyStoreTools.create(strings[0], "", keyStoreProvider);
        // The empty char array here must match the password that createContext derives from its
        // keyPassword argument.
        keyStore.setKeyEntry(alias, key, new char[0], certChain);
        int i = 0;
        while (trustedCerts != null && i < trustedCerts.length) {
            // Each trusted certificate added gets its array index as its alias, so the third one
            // is stored under "2". A null array adds no entries.
            keyStore.setCertificateEntry(Integer.toString(i), trustedCerts[i]);
            i++;
            if (guardFlag) {
                break;
            }
        }
        return keyStore;
    }

    public static class CreationException extends Exception {
        /**
         * The only constructor takes a cause, so every use wraps another exception.
         */
        public CreationException(Throwable throwable) {
            super(throwable);
        }
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with a key character chosen by its position modulo 5,
        // and the interned result is returned.
        for (int i = 0; i < chars.length; i++) {
            char xorCharKey;
            switch(i % 5) {
                case 0:
                    xorCharKey = 'a';
                    break;
                case 1:
                    xorCharKey = '6';
                    break;
                case 2:
                    xorCharKey = '#';
                    break;
                case 3:
                    xorCharKey = '\u0019';
                    break;
                default:
                    xorCharKey = 'O';
            }

            chars[i] = (char)(chars[i] ^ xorCharKey);
        }
        return (new String(chars)).intern();
    }
}
