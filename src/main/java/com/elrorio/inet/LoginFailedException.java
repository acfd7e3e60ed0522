/*
 * Checked exception for a failed login, with constructors for any mix of message and cause.
 */
package com.elrorio.inet;

/**
 * A login failed.
 */
public class LoginFailedException extends Exception {

    public LoginFailedException() {
    }

    public LoginFailedException(String message) {
        super(message);
    }

    public LoginFailedException(Throwable cause) {
        super(cause);
    }

    public LoginFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
