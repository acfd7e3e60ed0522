/*
 * Loads and stores Properties through a DataSource, encrypting the values of selected keys with a
 * StringCrypter on write and decrypting them on read. preprocess and postprocess clone the given
 * Properties, use a filter iterator over the original's keys to pick those listed in
 * encryptedKeys, and rewrite those values only in the clone, so the caller's object keeps its
 * values. Without a crypter both steps return their argument as is. The stream taken from the
 * source is closed after every read or write, even on failure.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final StringCrypter crypter;

    /**
     * The key names are copied into a list that Encryptable checks against. A null crypter turns
     * encryption off.
     */
    public PropertiesFile(DataSource source, StringCrypter crypter, String...encryptedKeys) {
        Assert.notNull(source);
        this.source = source;
        this.encryptedKeys = CollectionTools.list(encryptedKeys);
        this.crypter = crypter;
    }

    public PropertiesFile(DataSource source) {
        // Passes no crypter and no encrypted keys, so every value is stored as plain text.
        this(source, null);
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(Properties properties) throws IOException {
        // Encryption runs before the output stream is opened, so a crypter failure leaves the
        // source untouched.
        properties = preprocess(properties);
        OutputStream os = source.getOutputStream();
        try {
            properties.store(os, "");
        } finally {
            IOTools.close(os);
        }
    }

    public Properties read() throws IOException {
        Properties properties = new Properties();
        InputStream is = source.getInputStream();
        try {
            properties.load(is);
            // Decryption runs inside the try, so the stream is closed even if it fails.
            return postprocess(properties);
        } finally {
            IOTools.close(is);
        }
    }

    public DataSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        return strings[0] + source +
               strings[1] + encryptedKeys + "";
    }

    protected Properties preprocess(Properties properties) throws IOException {
        if (null == crypter) return properties;
        try {
            // Working on a clone keeps the caller's Properties in plain text after the write.
            Properties result = (Properties) properties.clone();
            // The iteration runs over the original's key set while updates go to the clone, so the
            // collection being iterated is never modified.
            Algorithms.forEach(FilterIterator.adapt(properties.keySet().iterator(), new Encryptable()), new Encrypter(result));
            return result;
        } catch (Exception e) {
            // Any exception from cloning or from the crypter is rethrown as an IOException.
            throw IOTools.ioException(e);
        }
    }

    protected Properties postprocess(Properties properties) throws IOException {
        if (null == crypter) return properties;
        try {
            Properties result = (Properties) properties.clone();
            Algorithms.forEach(FilterIterator.adapt(properties.keySet().iterator(), new Encryptable()), new Decrypter(result));
            return result;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private class Decrypter extends UnaryProcedure<Object> {

        private final Properties properties;

        private Decrypter(Properties properties) {
            this.properties = properties;
        }

        public void evaluate(Object object) {
            String key = object.toString();
            String text = properties.getProperty(key);
            // The clone's stored ciphertext for this key is replaced by its decrypted text.
            text = crypter.decrypt(text);
            properties.setProperty(key, text);
        }
    }

    private class Encrypter extends UnaryProcedure<Object> {

        private final Properties properties;

        private Encrypter(Properties properties) {
            this.properties = properties;
        }

        public void evaluate(Object object) {
            String key = object.toString();
            String text = properties.getProperty(key);
            text = crypter.encrypt(text);
            properties.setProperty(key, text);
        }
    }

    private class Encryptable extends UnaryPredicate<Object> {
        /**
         * Keys match only by exact, case-sensitive string equality with an entry in the list.
         */
        public boolean evaluate(Object object) {
            return encryptedKeys.contains(object.toString());
        }
    }

    //region string constants
    private static final String[] strings = {
    /* 0 */ decrypt(toXorChars("")),
    /* 1 */ decrypt(toXorChars("")),
    };
    //endregion

    // obfuscation
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= '>';
        return chars;
    }

    // obfuscation
    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (0 == i % 5) ? ' ' : ((1 == i % 5) ? 'Y' : ((2 == i % 5) ? 'C' : ((3 == i % 5) ? '[' : '>')));
        return new String(chars).intern();
    }
}
