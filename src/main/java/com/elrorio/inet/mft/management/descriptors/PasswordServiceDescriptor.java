/*
 * Holds a password policy and checks a candidate password, given as a char array, against it one
 * rule at a time. A caller invokes the assert methods it needs. Each returns quietly when its rule
 * is switched off (a false flag or a null limit) or is met. Otherwise it throws a checked
 * exception: BadPasswordException with a text for content rules, or PasswordRepeatedException for
 * reuse. Only the repeat check reaches outside the object, through the Account's password history.
 * The age, notification, login-denial and first-login settings are only stored and exposed here;
 * no check in this class reads them.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.vfs.Account;

public class PasswordServiceDescriptor implements ServiceDescriptor {

    private static final String[] messages = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    /**
     * Null turns the minimum-length check off; any non-null value, including zero, turns it on.
     */
    private Integer minPasswordLength;

    private Long maxPasswordAge;

    private Integer passwordExpirationNotificationDays;

    /**
     * Null skips the history lookup entirely, so assertNotRepeated never touches the Account.
     */
    private Integer equalPasswordsHistoryLength;

    /**
     * Each of the four character-class flags enables one assert method; false makes that method
     * return at once.
     */
    private boolean uppercaseRequired;

    private boolean lowercaseRequired;

    private boolean numericRequired;

    private boolean nonAlphaNumericRequired;

    private boolean nonCompliantPasswordLoginDenied;

    private boolean firstTimeLoginResetPasswordRequired;


    public PasswordServiceDescriptor(Integer minPasswordLength, Long maxPasswordAge, Integer passwordExpirationNotificationDays,
                                     Integer equalPasswordsHistoryLength, boolean uppercaseRequired, boolean lowercaseRequired,
                                     boolean numericRequired, boolean nonAlphaNumericRequired, boolean nonCompliantPasswordLoginDenied,
                                     boolean firstTimeLoginResetPasswordRequired) {
        this.minPasswordLength = minPasswordLength;
        this.maxPasswordAge = maxPasswordAge;
        this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
        this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
        this.uppercaseRequired = uppercaseRequired;
        this.lowercaseRequired = lowercaseRequired;
        this.numericRequired = numericRequired;
        this.nonAlphaNumericRequired  = nonAlphaNumericRequired;
        this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
        this.firstTimeLoginResetPasswordRequired = firstTimeLoginResetPasswordRequired;
    }

    /**
     * Leaves every wrapper field null and every flag false, so each assert method returns without
     * throwing.
     */
    public PasswordServiceDescriptor() {
    }

    public Integer getMinPasswordLength() {
        return minPasswordLength;
    }

    public void setMinPasswordLength(Integer minPasswordLength) {
        this.minPasswordLength = minPasswordLength;
    }

    public Long getMaxPasswordAge() {
        return maxPasswordAge;
    }

    public void setMaxPasswordAge(Long maxPasswordAge) {
        this.maxPasswordAge = maxPasswordAge;
    }

    public Integer getPasswordExpirationNotificationDays() {
        return passwordExpirationNotificationDays;
    }

    public void setPasswordExpirationNotificationDays(Integer passwordExpirationNotificationDays) {
        this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
    }

    public Integer getEqualPasswordsHistoryLength() {
        return equalPasswordsHistoryLength;
    }

    public void setEqualPasswordsHistoryLength(Integer equalPasswordsHistoryLength) {
        this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
    }

    public boolean isUppercaseRequired() {
        return uppercaseRequired;
    }

    public void setUppercaseRequired(boolean uppercaseRequired) {
        this.uppercaseRequired = uppercaseRequired;
    }

    public boolean isLowercaseRequired() {
        return lowercaseRequired;
    }

    public void setLowercaseRequired(boolean lowercaseRequired) {
        this.lowercaseRequired = lowercaseRequired;
    }

    public boolean isNumericRequired() {
        return numericRequired;
    }

    public void setNumericRequired(boolean numericRequired) {
        this.numericRequired = numericRequired;
    }

    public boolean isNonAlphaNumericRequired() {
        return nonAlphaNumericRequired;
    }

    public void setNonAlphaNumericRequired(boolean nonAlphaNumericRequired) {
        this.nonAlphaNumericRequired  = nonAlphaNumericRequired;
    }

    public boolean isNonCompliantPasswordLoginDenied() {
        return nonCompliantPasswordLoginDenied;
    }

    public void setNonCompliantPasswordLoginDenied(boolean nonCompliantPasswordLoginDenied) {
        this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
    }

    public boolean isFirstTimeLoginResetPasswordRequired() {
        return firstTimeLoginResetPasswordRequired;
    }

    public void setFirstTimeLoginResetPasswordRequired(boolean firstTimeLoginResetPasswordRequired) {
        this.firstTimeLoginResetPasswordRequired = firstTimeLoginResetPasswordRequired;
    }

    public void assertLengthValid(char[] password) throws BadPasswordException {
        // With minPasswordLength 8, a 7-char password gives 7 < 8 and throws, while 8 chars pass;
        // the limit is unboxed for the comparison.
        if (minPasswordLength != null && password.length < minPasswordLength) {
            // The failure text places the configured minimum between two table texts.
            throw new BadPasswordException(messages[3] + minPasswordLength + messages[2]);
        }
    }

    public void assertUppercaseIncluded(char[] password) throws BadPasswordException {
        if (!uppercaseRequired) {
            return;
        }
        // One matching char is enough to return; an empty array falls through to the throw. Each
        // char is tested on its own, so a supplementary character stored as a surrogate pair is
        // never counted as uppercase.
        for (char c : password) {
            if (Character.isUpperCase(c)) {
                return;
            }
        }

        throw new BadPasswordException(messages[0]);
    }

    public void assertLowercaseIncluded(char[] password) throws BadPasswordException {
        if (!lowercaseRequired) {
            return;
        }
        // Same early-return pattern as the uppercase check, using Character.isLowerCase.
        for (char c : password) {
            if (Character.isLowerCase(c)) {
                return;
            }
        }

        throw new BadPasswordException(messages[1]);
    }

    public void assertNumericIncluded(char[] password) throws BadPasswordException {
        if (!numericRequired) {
            return;
        }
        for (char c : password) {
            // Character.isDigit accepts Unicode decimal digits beyond 0-9, such as Arabic-Indic
            // digits.
            if (Character.isDigit(c)) {
                return;
            }
        }

        throw new BadPasswordException(messages[5]);
    }

    public void assertNonAlphaNumericIncluded(char[] password) throws BadPasswordException {
        if (!nonAlphaNumericRequired) {
            return;
        }
        for (char c : password) {
            // Any char that is neither a letter nor a digit satisfies the rule, so a space or '!'
            // counts; "abc1" has none and throws.
            if (!Character.isLetterOrDigit(c)) {
                return;
            }
        }

        throw new BadPasswordException(messages[4]);
    }

    public void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
        if (equalPasswordsHistoryLength != null) {
            // The configured history length is passed to the password history unchanged; what
            // counts as reuse is decided there.
            if (account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
                throw new PasswordRepeatedException();
            }
        }
    }

    /**
     * Carries no message, so callers tell a reuse failure apart by its type rather than its text.
     */
    public static final class PasswordRepeatedException extends Exception {
    }

    /**
     * A checked exception, so every caller of the content checks must catch or declare it.
     */
    public static final class BadPasswordException extends Exception {

        public BadPasswordException() {
            super();
        }

        public BadPasswordException(String message) {
            super(message);
        }
    }

    @Override
    public String toString() {
        // Lists all ten settings in declaration order, each preceded by its own table text; null
        // wrappers print as null.
        return messages[6] + minPasswordLength +
                messages[13] + maxPasswordAge +
                messages[7] + passwordExpirationNotificationDays +
                messages[10] + equalPasswordsHistoryLength +
                messages[15] + uppercaseRequired +
                messages[14] + lowercaseRequired +
                messages[9] + numericRequired +
                messages[12] + nonAlphaNumericRequired +
                messages[8] + nonCompliantPasswordLoginDenied +
                messages[11] + firstTimeLoginResetPasswordRequired +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // XOR-decodes the stored text with a five-value rotating key
    private static String decode(char[] chars) {
        // The array is changed in place and also handed back as the new String's content.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
