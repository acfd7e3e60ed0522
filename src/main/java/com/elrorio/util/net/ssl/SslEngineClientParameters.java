/*
 * Holds the cipher suites for the client side of an SSLEngine, and applies them together with
 * client mode in setup.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayTools;

import javax.net.ssl.SSLEngine;

public class SslEngineClientParameters {

    /**
     * Public, and it refers to the very array passed to the constructor, so later changes to that
     * array show in setup.
     */
    public final String[] enabledCipherSuites;
    private static final String prefix = decodeString(toXorChars(""));

    /**
     * A call with no arguments gives an empty array, which setup treats the same as null.
     */
    public SslEngineClientParameters(String ... enabledCipherSuites) {
        this.enabledCipherSuites = enabledCipherSuites;
    }

    public void setup(SSLEngine engine) {
        // Client mode is always set, whatever the suites are, and it must be set before the
        // engine's first handshake.
        engine.setUseClientMode(true);

        // A null or empty array leaves the engine's default suites enabled instead of enabling
        // none.
        if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
            engine.setEnabledCipherSuites(enabledCipherSuites);
        }
    }

    @Override
    public String toString() {
        return prefix + ArrayTools.toString(this.enabledCipherSuites) + '}';
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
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
                    xorCharKey = 'p';
                    break;
                case 1:
                    xorCharKey = '9';
                    break;
                case 2:
                    xorCharKey = '\u001e';
                    break;
                case 3:
                    xorCharKey = '2';
                    break;
                default:
                    xorCharKey = 'w';
            }

            chars[i] = (char)(chars[i] ^ xorCharKey);
        }
        return (new String(chars)).intern();
    }

}
