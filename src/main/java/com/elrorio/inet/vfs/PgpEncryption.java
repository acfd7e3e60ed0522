/*
 * Pairs a KeyProvider with an enabled flag. The full constructor and setKeyProvider both pass the
 * provider through Assert.notNull. The no-argument constructor leaves the provider null and
 * enabled false. toString shows both values.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PgpEncryption {
    private KeyProvider keyProvider;
    private boolean enabled;

    /**
     * Labels for toString: index 1 comes before the provider and index 0 before the flag.
     */
    private static final String[] pgpStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public PgpEncryption(KeyProvider keyProvider, boolean enabled) {
        Assert.notNull(keyProvider);
        this.keyProvider = keyProvider;
        this.enabled = enabled;
    }

    public PgpEncryption() {
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        Assert.notNull(keyProvider);
        this.keyProvider = keyProvider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        // A provider left null by the no-argument constructor prints as "null".
        return pgpStrings[1] + keyProvider + pgpStrings[0] + enabled + '}';
    }

    /**
     * A one-character input gets an extra XOR with 112, the same value decodeString uses at key
     * position 4.
     */
    private static char[] decodeChars(String fileData) {
        char[] chars = fileData.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 112);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] inputData) {
        for (int i = 0, count = inputData.length; i < count; i++) {
            // Position i % 5 selects 55, 22, 46, 19 or 112. For example, index 3 uses 19.
            inputData[i] = (char) (inputData[i] ^ (i % 5 == 0 ? 55 : i % 5 == 1 ? 22 : i % 5 == 2 ? 46 : i % 5 == 3 ? 19 : 112));
        }
        return new String(inputData).intern();
    }
}
