/*
 * Reports a rejected new password. It carries the rules in force (minimum length and required
 * character classes) and three flags saying which kinds of check failed. Callers can test hasFlags
 * first, then read the individual errors and requirements to build a message.
 */
package com.elrorio.inet;

/**
 * The new password does not meet the password rules: which rules failed, and what they require.
 */
public class NonCompliantPasswordException extends BaseTransport {

    /**
     * Kept separately from the exception message so getDetail can return it without going through
     * getMessage.
     */
    private final String detail;
    /**
     * The minimum length the rules ask for. The four booleans after it say which character classes
     * are required.
     */
    private final int lengthRequirement;
    private final boolean lowercaseRequirement;
    private final boolean uppercaseRequirement;
    private final boolean numericRequirement;
    private final boolean nonAlphaNumericRequirement;
    /**
     * These three flags record which checks failed, as opposed to what the rules require.
     */
    private final boolean lengthError;
    private final boolean caseError;
    private final boolean characterError;

    public NonCompliantPasswordException(String detail, int lengthRequirement, boolean lowercaseRequirement,
                                         boolean uppercaseRequirement, boolean numericRequirement,
                                         boolean nonAlphaNumericRequirement, boolean lengthError, boolean caseError,
                                         boolean characterError) {
        super(detail);
        this.detail = detail;
        this.lengthRequirement = lengthRequirement;
        this.lowercaseRequirement = lowercaseRequirement;
        this.uppercaseRequirement = uppercaseRequirement;
        this.numericRequirement = numericRequirement;
        this.nonAlphaNumericRequirement = nonAlphaNumericRequirement;
        this.lengthError = lengthError;
        this.caseError = caseError;
        this.characterError = characterError;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * True when at least one of the three error flags is set. An exception built with all three
     * false carries only its detail text.
     */
    public boolean hasFlags() {
        return lengthError || caseError || characterError;
    }

    public boolean hasLengthError() {
        return lengthError;
    }

    public boolean hasCaseError() {
        return caseError;
    }

    public boolean hasCharacterError() {
        return characterError;
    }

    public int getLengthRequirement() {
        return lengthRequirement;
    }

    public boolean getLowercaseRequirement() {
        return lowercaseRequirement;
    }

    public boolean getUppercaseRequirement() {
        return uppercaseRequirement;
    }

    public boolean getNumericRequirement() {
        return numericRequirement;
    }

    public boolean getNonAlphaNumericRequirement() {
        return nonAlphaNumericRequirement;
    }
}
