package com.elrorio.inet;

/**
 * The password policy forbids the change (as a password changed too recently or used before).
 */
public class PasswordPolicyException extends BaseTransport {

    private final int code;

    public PasswordPolicyException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * @return the number that the policy message is formatted with (as the days before a change is allowed)
     */
    public int getCode() {
        return code;
    }
}
