/*
 * A checked exception for rejected login credentials, with the usual constructors for a message
 * and a cause.
 */
package com.elrorio.inet;

/**
 * The credentials of a login were not accepted.
 */
public class AuthenticationException extends Exception {

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
