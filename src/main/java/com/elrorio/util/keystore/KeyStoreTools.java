/*
 * Static helpers that create or load java.security.KeyStore instances and list their aliases. The
 * two-argument create uses the provider-specific KeyStore.getInstance only when the provider
 * string passes StringTools.isValidString. The other methods build on it and wrap each caught
 * exception in the nested OperationException. Loading from a File opens a stream, delegates to the
 * stream overload and closes the stream in finally. The File-and-password overload uses the fixed
 * type in keystoreType with no provider.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.EnumerationIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.util.Enumeration;

public class KeyStoreTools {

    /**
     * Default store type for load(File, String).
     */
    private static final String keystoreType = decodeString(prepareChars(""));

    /**
     * A null or invalid provider string falls back to the JVM's default provider lookup for the
     * type.
     */
    public static KeyStore create(String type, String provider) throws KeyStoreException, NoSuchProviderException {
        if(StringTools.isValidString(provider)){
            return KeyStore.getInstance(type, provider);
        }
        return KeyStore.getInstance(type);
    }

    public static KeyStore create(String type, String password, String provider) throws OperationException {
        try{
            KeyStore keystore = KeyStoreTools.create(type, provider);
            // Loading with a null stream initializes an empty store, per the KeyStore contract. A
            // null password throws here and is wrapped.
            keystore.load(null, password.toCharArray());
            return keystore;
        } catch (Exception e){
            throw new OperationException(e);
        }
    }

    public static KeyStore load(InputStream input, String password, String type, String provider) throws OperationException {
        try{
            KeyStore keystore = create(type, provider);
            keystore.load(input, password.toCharArray());
            return keystore;
        }catch (Exception e){
            throw new OperationException(e);
        }
    }

    /**
     * Only opening the file is caught here. Failures inside the stream overload already arrive as
     * OperationException and pass through.
     */
    public static KeyStore load(File file, String password, String type, String provider) throws OperationException {
        FileInputStream fileInputStream = null;
        try{
            fileInputStream = new FileInputStream(file);
            return load(fileInputStream, password, type, provider);
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            // Runs whether loading succeeds or throws; fileInputStream is still null if opening
            // the file failed.
            IOTools.close(fileInputStream);
        }
    }

    public static KeyStore load(File file, String password) throws OperationException {
        return load(file, password, keystoreType, null);
    }

    /**
     * Copies the alias enumeration into an array in the order the store enumerates them. A store
     * that has not been loaded throws, and that exception is wrapped.
     */
    public static String[] getAliases(KeyStore keyStore) throws OperationException {
        try {
            Enumeration<String> aliases = keyStore.aliases();
            return Algorithms.toArray(EnumerationIterator.iterator(aliases), String.class);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    /**
     * Only static members are used, so instances are not created.
     */
    private KeyStoreTools(){}

    private static char[] prepareChars(String data) {
        char chars[] = data.toCharArray();
        if(chars.length < 2){
            chars[0] = (char) (chars[0] ^ 0x60);
        }
        return chars;
    }
    private static String decodeString(char data[]){
        char[] decoded = data;
        for(int i = 0, length = decoded.length;i < length;i++){
            switch (i % 5){
                case 0:
                    decoded[i] = (char)(decoded[i] ^ '\037');
                    break;
                case 1:
                    decoded[i] = (char)(decoded[i] ^ 'r');
                    break;
                case 2:
                    decoded[i] = (char)(decoded[i] ^ 'y');
                    break;
                case 3:
                    decoded[i] = (char)(decoded[i] ^ '\026');
                    break;
                default:
                    decoded[i] = (char)(decoded[i] ^ '`');
                    break;
            }
        }
        return new String(decoded).intern();
    }

    /**
     * Checked wrapper for every failure reported by these helpers. The cause keeps the underlying
     * exception.
     */
    public static class OperationException extends Exception{
        public OperationException() {}

        public OperationException(String s) {
            super(s);
        }

        public OperationException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public OperationException(Throwable throwable) {
            super(throwable);
        }
    }
}
