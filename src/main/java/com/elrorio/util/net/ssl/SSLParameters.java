package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLParameters {

    public static String DEFAULT_ALGORITHM;
    public static String DEFAULT_PROVIDER;
    public static String DEFAULT_KEYSTORE_PROVIDER;


    public final String algorithm;
    public final String provider;
    public final String keystoreProvider;

    private static final String[] labels = {decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    static {
        DEFAULT_ALGORITHM = decodeString(toXorChars(""));
        DEFAULT_PROVIDER = decodeString(toXorChars(""));
        DEFAULT_KEYSTORE_PROVIDER = null;
    }

    public static SSLParameters defaultParameters() {
        return new SSLParameters(DEFAULT_ALGORITHM, DEFAULT_PROVIDER, DEFAULT_KEYSTORE_PROVIDER);
    }

    public SSLParameters(String algorithm, String provider, String keystoreProvider) {
        Assert.isValidString(provider);
        this.provider = provider;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        this.keystoreProvider = keystoreProvider;
    }

    public KeyManagerFactory getKeyManagerFactory() throws Exception {
        return KeyManagerFactory.getInstance(algorithm, provider);
    }

    public TrustManagerFactory getTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }

    public SSLContext getContext(String protocol) throws Exception {
        return SSLContext.getInstance(protocol, provider);
    }

    @Override
    public String toString() {
        return labels[0] + this.algorithm + '\'' + labels[2] + this.provider + '\'' + labels[1] + this.keystoreProvider + '\'' + '}';
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char xorCharKey;
            switch(i % 5) {
                case 0:
                    xorCharKey = '|';
                    break;
                case 1:
                    xorCharKey = '\u000b';
                    break;
                case 2:
                    xorCharKey = 'z';
                    break;
                case 3:
                    xorCharKey = '6';
                    break;
                default:
                    xorCharKey = 'K';
            }

            chars[i] = (char)(chars[i] ^ xorCharKey);
        }
        return (new String(chars)).intern();
    }

}
