package com.elrorio.inet;

/**
 * The new password does not meet the password rules: which rules failed, and what they require.
 */
public class NonCompliantPasswordException extends BaseTransport {

    private final String detail;
    private final int lengthRequirement;
    private final int lowercaseRequirement;
    private final int uppercaseRequirement;
    private final int numericRequirement;
    private final int nonAlphaNumericRequirement;
    private final boolean lengthError;
    private final boolean caseError;
    private final boolean characterError;

    public NonCompliantPasswordException(String detail, int lengthRequirement, int lowercaseRequirement,
                                         int uppercaseRequirement, int numericRequirement,
                                         int nonAlphaNumericRequirement, boolean lengthError, boolean caseError,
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

    public int getLowercaseRequirement() {
        return lowercaseRequirement;
    }

    public int getUppercaseRequirement() {
        return uppercaseRequirement;
    }

    public int getNumericRequirement() {
        return numericRequirement;
    }

    public int getNonAlphaNumericRequirement() {
        return nonAlphaNumericRequirement;
    }
}
