/*
 * Turns a salt into a lowercase hexadecimal digest string using Sha1DigestEngine. createHash
 * encodes the salt with a key built once at class load, digests it, and formats the bytes through
 * formatData. The public static loopBreakFlag is read here and by MD5Hasher. createHash inverts
 * that flag whenever AbstractEvent.breakRequested is nonzero, which couples this class to
 * MD5Hasher and to the event classes.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.Sha1DigestEngine;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

/**
 * The implementation of the Hasher interface which produces SHA1-based hash string.
 *
 * @see Hasher
 */
public class SHA1Hasher implements Hasher {

    /**
     * Shared with MD5Hasher. When it is true at the start of formatData in either hasher, only the
     * first digest byte is emitted.
     */
    public static boolean loopBreakFlag;
    /**
     * Key handed to StringTools.encode, computed once in the static initializer and shared by
     * every instance.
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
            String result;
            // The flag is captured before hashing, so the inversion below is based on its value at
            // entry and not on changes made during the digest.
            boolean flag = loopBreakFlag;
            result = formatData(Sha1DigestEngine.newInstance().digest(StringTools.encode(salt, encodingKey)));
            if (AbstractEvent.breakRequested != 0) {
                // Each call made while breakRequested is nonzero flips the flag again, so two such
                // calls return it to its earlier value.
                loopBreakFlag = !flag;
            }
            return result;
        } catch (Throwable e) {
            // Wraps every failure, checked or unchecked, in a RuntimeException so callers handle
            // one unchecked type.
            throw new RuntimeException(e);
        }
    }

    private String formatData(byte[] hash) {
        int i=0;
        boolean breakLoop = loopBreakFlag;
        StringBuffer hex = new StringBuffer();
        for (; i < hash.length;) {
            // Integer.toHexString omits leading zeros, so bytes 0 to 15 are padded (0x05 gives
            // "05"). Negative bytes are masked to 128..255 and already produce two digits (-16
            // gives "f0").
            if ((0 <= hash[i]) && (hash[i] < 16)) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(0xFF & hash[i]));
            i += 1;
            // The index is advanced before the check, so when breakLoop is true exactly one byte
            // has been written.
            if (breakLoop) {
                break;
            }
        }
        return hex.toString().toLowerCase();
    }

    /**
     * Copies the literal into a mutable array. An array shorter than two chars has its first char
     * XORed with a fixed constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 71;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants picked by i % 5, then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 71;
                    break;
                case 1:
                    mod = 109;
                    break;
                case 2:
                    mod = 66;
                    break;
                case 3:
                    mod = 100;
                    break;
                case 0:
                    mod = 6;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
