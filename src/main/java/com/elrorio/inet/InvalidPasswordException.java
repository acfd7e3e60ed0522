package com.elrorio.inet;

/**
 * The old password given for a password change is wrong.
 */
public class InvalidPasswordException extends BaseTransport {

    public InvalidPasswordException() {
    }

    public InvalidPasswordException(String message) {
        super(message);
    }
}
