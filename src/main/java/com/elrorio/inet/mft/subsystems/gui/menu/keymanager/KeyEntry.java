/*
 * Pairs a display name with an arbitrary key object, and offers a PGP type test and a text form.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class KeyEntry {
    public final String name;
    public final Object value;

    public KeyEntry(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * True only when the value is a Bouncy Castle PGPPublicKeyRing; a null value gives false.
     */
    public boolean isPgpKey() {
        return value instanceof PGPPublicKeyRing;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + name + '\'' + encodedStrings[0] + value + '}';
    }

    private static final String[] encodedStrings = {
            decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 72;
        return chars;
    }

    private static String decode(char[] encoded) {
        int len = encoded.length;
        for (int counter = 0; counter < len; counter++) {
            encoded[counter] = (char) (encoded[counter] ^ getNextDecodingInt(counter% 5));
        }

        return (new String(encoded)).intern();
    }

    /**
     * The index arrives modulo 5, so 0 takes the default mask 117.
     */
    private static int getNextDecodingInt(int counter) {
        switch (counter) {
            case 1:
                return 27;
            case 2:
                return 125;
            case 3:
                return 119;
            case 4:
                return 72;
            case 5:
            default:
                return 117;
        }
    }
}
