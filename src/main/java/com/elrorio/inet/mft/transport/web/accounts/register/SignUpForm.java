/*
 * Holds the submitted sign-up fields, read once in the constructor into public final fields.
 * Validator checks these fields and SignUpController copies them into registration data. Missing
 * text parameters become empty strings, except domain and username, which stay null. When
 * useEmailAsLogin is set, the login comes from the email address instead of its own parameter. The
 * context is kept so that later checks can post lookups through it.
 */
package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

final class SignUpForm {

    /**
     * Request parameter names, read by index in the constructor.
     */
    private static final String[] encodedStrings = {
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars("")),
            fromKeyChars(toKeyChars(""))
    };

    public final String domain;
    public final String username;
    public final EmailAddress emailAddress;
    public final String login;
    /**
     * Passwords are held as char arrays; Validator compares this one with confirmPassword using
     * Arrays.equals.
     */
    public final char[] password;
    public final char[] confirmPassword;
    public final String captchaInput;
    public final Challenge challenge;
    public final boolean termsAgreed;
    public final RequestContext context;

    SignUpForm(RequestContext context, boolean useEmailAsLogin) {
        // Defaults to null when absent, and is passed as is to the domain and configuration
        // lookups by name.
        this.domain = context.getParameter(encodedStrings[2], null);
        this.username = context.getParameter(encodedStrings[8], null);
        this.emailAddress = new EmailAddress(context.getParameter(encodedStrings[6], ""));
        this.login = useEmailAsLogin ? emailAddress.getEmail() : context.getParameter(encodedStrings[7], "");
        this.password = context.getParameter(encodedStrings[1], "").toCharArray();
        this.confirmPassword = context.getParameter(encodedStrings[4], "").toCharArray();
        this.captchaInput = context.getParameter(encodedStrings[0], "");
        // An unparsable challenge becomes null, which Validator reports as a failed captcha.
        this.challenge = parseChallenge(context.getParameter(encodedStrings[5], ""));
        this.termsAgreed = context.getParameterBoolean(encodedStrings[3]);
        this.context = context;
    }

    private Challenge parseChallenge(String raw) {
        // Any exception, runtime ones included, maps to null, so a malformed or empty value never
        // stops the form from being built.
        try {
            return Challenge.parse(raw);
        } catch (Exception e) {
            return null;
        }
    }

    // Decoding helpers for the encoded string table
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    /**
     * Rewrites the array in place with a key that repeats every five positions and returns the
     * interned string.
     */
    private static String fromKeyChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
