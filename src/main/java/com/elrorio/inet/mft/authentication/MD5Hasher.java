/*
 * Turns a salt into a lowercase hexadecimal digest string. createHash encodes the salt with a key
 * built once at class load, hashes it with DigestEngine, and formatData renders each digest byte
 * as hex digits. Both methods read the static SHA1Hasher.loopBreakFlag, and createHash may
 * increment the static AbstractEvent.breakRequested counter, so this class shares state with
 * SHA1Hasher and the event classes.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.DigestEngine;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

/**
 * The implementation of the Hasher interface which produces MD5-based hash string.
 *
 * @see Hasher
 */
public class MD5Hasher implements Hasher {

    /**
     * Key handed to StringTools.encode. It is computed once in the static initializer and shared
     * by every instance.
     */
    private static final String encodingKey;

    static {
        encodingKey = decode(toChars(""));
    }

    /**
     * @see        Hasher#createHash(String, String)
     */
    public String createHash(String unsaltedHash, String salt) {
        try {
            boolean breakLoop = SHA1Hasher.loopBreakFlag;
            // The flag is sampled before hashing, so a change made by another caller during this
            // call does not affect the increment below.
            String result = formatData(DigestEngine.newInstance().digest(StringTools.encode(salt, encodingKey)));
            if (breakLoop) {

                // Counter shared with SHA1Hasher, whose createHash inverts loopBreakFlag whenever
                // this value is nonzero.
                AbstractEvent.breakRequested++;
            }

            return result;
        } catch (Throwable e) {
            // Any failure from encoding or digesting, checked or unchecked, reaches callers as a
            // RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Renders digest bytes as hex, for example {0x0A, -1} becomes "0aff".
     */
    private String formatData(byte[] hash) {
        StringBuffer hex = new StringBuffer();
        boolean breakLoop = SHA1Hasher.loopBreakFlag;
        for (int i = 0; i < hash.length; i++) {
            // Integer.toHexString drops leading zeros, so values 0 to 15 get a padding "0" (0x0A
            // gives "0" + "a"). Negative bytes need none, because the 0xFF mask maps them to
            // 128..255, so -1 gives "ff".
            if ((0 <= hash[i]) && (hash[i] < 16)) {
                hex.append("0");
            }

            hex.append(Integer.toHexString(0xFF & hash[i]));
            // When loopBreakFlag was set on entry, the loop ends after the first byte and the
            // result holds only two hex digits.
            if (breakLoop) {

                break;
            }
        }
        return hex.toString().toLowerCase();
    }

    /**
     * Copies the literal into a mutable array. An array shorter than two chars has its first char
     * XORed with a fixed constant before decode runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by i % 5, so positions 0, 5 and 10
     * share a constant. The result is interned, so equal keys share one String instance.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            length = length;
            int mod = i % 5;
            switch (mod) {
                case 0:
                    mod = 15;
                    break;
                case 1:
                    mod = 94;
                    break;
                case 2:
                    mod = 125;
                    break;
                case 3:
                    mod = 77;
                    break;
                default:
                    mod = 76;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
