package com.elrorio.inet.mft.transport.web.captcha;

import com.elrorio.util.Assert;

/**
 * A captcha challenge: the code the user must type, and a random key that makes the challenge unique.
 * It travels with the sign-up form as <code>code:key</code>.
 */
public class Challenge {
    private static final char SEPARATOR = ':';

    public final String code;
    public final String key;

    public Challenge(String code, String key) {
        Assert.isValidString(code);
        Assert.isValidString(key);
        Assert.isTrue(code.indexOf(SEPARATOR) < 0, code);
        this.code = code;
        this.key = key;
    }

    /**
     * @throws IllegalArgumentException where the text is no challenge
     */
    public static Challenge parse(String text) {
        int separator = text.indexOf(SEPARATOR);
        if (separator <= 0 || separator == text.length() - 1) {
            throw new IllegalArgumentException(text);
        }
        return new Challenge(text.substring(0, separator), text.substring(separator + 1));
    }

    @Override
    public String toString() {
        return code + SEPARATOR + key;
    }
}
