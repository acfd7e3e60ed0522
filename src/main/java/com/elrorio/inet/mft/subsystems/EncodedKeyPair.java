/*
 * Holds a key and value pair that converts to and from one string in which the key is hex-encoded
 * and the value stays as given. parse splits the input into two parts, hex-decodes the first as
 * the key and keeps the second as the value, and toEncodedString builds the reverse form. The
 * constructor runs Assert.isValidString on both fields.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

class EncodedKeyPair {

    private final String key;
    private final String value;
    private static final String EMPTY = "";
    /**
     * Index 1 is the null-input message, index 0 is the prefix for a wrong part count, and index 2
     * is passed to StringTools.encode.
     */
    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x57;
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] encoded) {
        char[] buffer = encoded;
        int c = buffer.length;
        for (int i = 0; c > i; i++) {

            buffer[i] ^= (i % 5 == 0 ? 0x22 : (i % 5 == 1 ? 0x09 : (i % 5 == 2 ? 0x21 : (i % 5 == 3 ? 0x51 : 0x57))));
        }
        return ((String) (new String(buffer))).intern();
    }

    /**
     * A null input gets a MalformedKeyPairException rather than a NullPointerException, and any
     * split giving other than exactly two parts is rejected with the input appended.
     */
    public static EncodedKeyPair parse(String encoded) throws MalformedKeyPairException {
        if (encoded == null)
            throw new MalformedKeyPairException(strings[1]);
        String[] halves = encoded.split("");
        if (halves.length != 2)
            throw new MalformedKeyPairException((new StringBuilder()).append(strings[0]).append(encoded).toString());
        else
            return new EncodedKeyPair(decodeHex(halves[0]), halves[1]);
    }

    private static String decodeHex(String encoded) {
        // The bytes become a String using the platform default charset.
        return new String(HexFormat.parseData(encoded, ""));
    }

    private static String encodeHex(String plain) {
        return HexFormat.formatData(StringTools.encode(plain, strings[2]), "");
    }

    /**
     * Keys built here are kept in plain form; they are hex-encoded only when the pair is written
     * out.
     */
    public EncodedKeyPair(String key, String value) {
        Assert.isValidString(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String toEncodedString() {
        return (new StringBuilder()).append(encodeHex(key)).append("").append(value).toString();
    }

    @Override
    public String toString() {
        return toEncodedString();
    }
}
