/*
 * Builds SSLContext objects for an FTPS client from settings set beforehand. Key and trust stores
 * are either given directly or loaded from files by load, which uses the store type and keystore
 * provider set at that moment, so setStoreType and setKeystoreProvider must come before the
 * setters that take a path. getContext turns the stores into key and trust managers, uses
 * providers only when set, and wraps any failure in FtpException.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Creates the TLS context of an FTPS client from its client keys and the certificates it trusts. Without keys the
 * client shows no certificate; without certificates the JDK's trusted certificates apply.
 */
public class ContextFactory {

    /**
     * Null until setKeys; while null, getContext passes no key managers.
     */
    private KeyStore keys;
    /**
     * Used when KeyManagerFactory.init unlocks the keys; null when no password was given.
     */
    private char[] keyPassword;
    private KeyStore certificates;
    /**
     * Defaults to the JDK's default store type; read only by load.
     */
    private String storeType = KeyStore.getDefaultType();
    private String protocol = "TLS";
    private String protocolProvider;
    private String keystoreProvider;
    /**
     * Used for both the key and the trust manager factory, although the trust side always takes
     * the JDK's default trust algorithm.
     */
    private String algorithmProvider;
    private String algorithm = KeyManagerFactory.getDefaultAlgorithm();

    public void setKeys(KeyStore store, String password) {
        keys = store;
        keyPassword = password != null ? password.toCharArray() : null;
    }

    /**
     * The same password opens the file and unlocks its keys.
     */
    public void setKeys(String path, String password) throws FtpException {
        setKeys(load(path, password), password);
    }

    public void setCertificates(KeyStore store) {
        certificates = store;
    }

    /**
     * Here the password only serves loading the file and is not kept.
     */
    public void setCertificates(String path, String password) throws FtpException {
        setCertificates(load(path, password));
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocolProvider() {
        return protocolProvider;
    }

    public void setProtocolProvider(String provider) {
        protocolProvider = provider;
    }

    public String getKeystoreProvider() {
        return keystoreProvider;
    }

    public void setKeystoreProvider(String provider) {
        keystoreProvider = provider;
    }

    public String getAlgorithmProvider() {
        return algorithmProvider;
    }

    public void setAlgorithmProvider(String provider) {
        algorithmProvider = provider;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * @return a new TLS context with the keys and trusted certificates set so far.
     */
    public SSLContext getContext() throws FtpException {
        try {
            KeyManager[] keyManagers = null;
            if (keys != null) {
                // With no provider set, the first installed provider that supports the algorithm
                // is used.
                KeyManagerFactory factory = algorithmProvider != null
                        ? KeyManagerFactory.getInstance(algorithm, algorithmProvider)
                        : KeyManagerFactory.getInstance(algorithm);
                factory.init(keys, keyPassword);
                keyManagers = factory.getKeyManagers();
            }
            TrustManager[] trustManagers = null;
            if (certificates != null) {
                // The trust algorithm is not configurable: it is always the JDK default.
                String trustAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory factory = algorithmProvider != null
                        ? TrustManagerFactory.getInstance(trustAlgorithm, algorithmProvider)
                        : TrustManagerFactory.getInstance(trustAlgorithm);
                factory.init(certificates);
                trustManagers = factory.getTrustManagers();
            }
            SSLContext context = protocolProvider != null
                    ? SSLContext.getInstance(protocol, protocolProvider)
                    : SSLContext.getInstance(protocol);
            // Null key or trust managers make SSLContext.init fall back to the installed defaults,
            // and a null SecureRandom selects the default source.
            context.init(keyManagers, trustManagers, null);
            // Each call builds a new context from the current settings.
            return context;
        } catch (Exception e) {
            // Any exception, checked or runtime (for example an unknown algorithm or provider),
            // becomes an FtpException with the same message and the original as cause.
            throw new FtpException(e.getMessage(), e);
        }
    }

    private KeyStore load(String path, String password) throws FtpException {
        // Declared outside the try so that finally can close a stream opened before load failed.
        InputStream in = null;
        try {
            KeyStore store = keystoreProvider != null
                    ? KeyStore.getInstance(storeType, keystoreProvider)
                    : KeyStore.getInstance(storeType);
            in = new FileInputStream(path);
            // A null password loads the store without checking its integrity.
            store.load(in, password != null ? password.toCharArray() : null);
            return store;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    // Close errors are dropped so they hide neither the loaded store nor the
                    // earlier error.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
