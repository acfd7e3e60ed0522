/*
 * Stores SSLParameters as a properties file. write puts the provider, the algorithm and, when set,
 * the keystore provider under three fixed keys, and read rebuilds an SSLParameters from those
 * keys. Storage and the read and write permission checks are handed to a PropertiesFile over the
 * given DataSource.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class SSLParametersFile implements DataFile<SSLParameters> {

    /**
     * The three property keys below are shared by write and read, so a file written here reads
     * back into equal settings.
     */
    private static final String PROVIDER;
    private static final String ALGORITHM;
    private static final String KEYSTORE_PROVIDER;
    private final DataFile<Properties> base;
    private static final String prefix = decodeString(toXorChars(""));

    static {
        KEYSTORE_PROVIDER = decodeString(toXorChars(""));
        PROVIDER = decodeString(toXorChars(""));
        ALGORITHM = decodeString(toXorChars(""));
    }

    public SSLParametersFile(DataSource source) {
        base = new PropertiesFile(source);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(SSLParameters sslParameters) throws IOException {
        Properties properties = new Properties();
        properties.setProperty(PROVIDER, sslParameters.provider);
        properties.setProperty(ALGORITHM, sslParameters.algorithm);
        // A null keystore provider is left out because Properties rejects null values; read then
        // falls back to DEFAULT_KEYSTORE_PROVIDER.
        if (sslParameters.keystoreProvider != null)
            properties.setProperty(KEYSTORE_PROVIDER, sslParameters.keystoreProvider);
        base.write(properties);
    }

    public com.elrorio.util.net.ssl.SSLParameters read() throws IOException {
        Properties properties = base.read();
        // A missing algorithm or provider falls back to the current default. Both are trimmed, so
        // a value stored as " abc " reaches the factory lookup as "abc". The keystore provider is
        // taken as written.
        return new SSLParameters(properties.getProperty(ALGORITHM, SSLParameters.DEFAULT_ALGORITHM).trim(),
                properties.getProperty(PROVIDER, SSLParameters.DEFAULT_PROVIDER).trim(),
                properties.getProperty(KEYSTORE_PROVIDER, SSLParameters.DEFAULT_KEYSTORE_PROVIDER));
    }

    @Override
    public String toString() {
        // Shows the label prefix and the wrapped PropertiesFile.
        return prefix + base + '}';
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char xorCharKey;
            switch(i % 5) {
                case 0:
                    xorCharKey = '2';
                    break;
                case 1:
                    xorCharKey = '7';
                    break;
                case 2:
                    xorCharKey = '\t';
                    break;
                case 3:
                    xorCharKey = '\'';
                    break;
                default:
                    xorCharKey = 'T';
            }

            chars[i] = (char)(chars[i] ^ xorCharKey);
        }
        return (new String(chars)).intern();
    }
}
