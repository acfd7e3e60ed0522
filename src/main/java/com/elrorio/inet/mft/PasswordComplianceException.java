/*
 * A password exception that carries the rules a password failed to meet: a minimum length and four
 * character-class flags. All are fixed at construction and read back through getters.
 */
package com.elrorio.inet.mft;


public class PasswordComplianceException extends PasswordException {

    private final int requiredLength;
    private final boolean requiredUppercase;
    private final boolean requiredLowercase;
    private final boolean requiredNumeric;
    private final boolean requiredNonAlphaNumeric;

    public PasswordComplianceException(int requiredLength, boolean requiredUppercase, boolean requiredLowercase,
            boolean requiredNumeric, boolean requiredNonAlphaNumeric) {
        this.requiredLength = requiredLength;
        this.requiredUppercase = requiredUppercase;
        this.requiredLowercase = requiredLowercase;
        this.requiredNumeric = requiredNumeric;
        this.requiredNonAlphaNumeric = requiredNonAlphaNumeric;
    }

    /**
     * A length of zero or below comes back as null rather than a number, so callers can tell "no
     * length rule" apart from a rule such as 8.
     */
    public Integer getRequiredLength() {
        return requiredLength > 0 ? requiredLength : null;
    }

    public boolean getRequiredUppercase() {
        return requiredUppercase;
    }

    public boolean getRequiredLowercase() {
        return requiredLowercase;
    }

    public boolean getRequiredNumeric() {
        return requiredNumeric;
    }

    public boolean getRequiredNonAlphaNumeric() {
        return requiredNonAlphaNumeric;
    }
}
