/*
 * Builds an SSLContext on each create call. It reads a key store and SSL parameters anew from
 * their data files and hands them, with the protocol, the key password and the trust-all flag, to
 * SSLContextTools.createContext.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;

/**
 * A keystore file based implementation of {@link com.elrorio.util.net.ssl.SSLContextFactory}
 */
public class KeystoreSSLContextFactory implements SSLContextFactory {

    private final String           protocol;
    private final DataFile<KeyStore> file;
    private final String           keyPassword;
    private final DataFile<SSLParameters> parametersFile;
    private final  boolean trustAllMode;

    /**
     * @param trustAllMode if true, peer certificates are accepted without validation
     */
    public KeystoreSSLContextFactory(String protocol, DataFile<KeyStore> file, String keyPassword, DataFile<SSLParameters> parametersFile, boolean trustAllMode) {
        // Every argument except trustAllMode is checked here, so create can fail only while
        // reading the files or building the context.
        Assert.isValidString(protocol);
        this.protocol = protocol;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
        Assert.notNull(parametersFile);
        this.parametersFile = parametersFile;
        this.trustAllMode = trustAllMode;
    }

    public SSLContext create() throws SSLContextFactory.CreationException {
        try {
            // Both files are read again on every call, so edits to them take effect on the next
            // create without a new factory.
            KeyStore keyStore = file.read();
            SSLParameters parameters = parametersFile.read();
            return SSLContextTools.createContext(protocol, keyStore, keyPassword, parameters, trustAllMode);
        }catch(Exception ex){
            throw new SSLContextFactory.CreationException(ex);
        }
    }
    
}
