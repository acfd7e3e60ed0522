/*
 * Checked exception signalling a rejected authentication, with the four usual Exception
 * constructors; the public static flowCounter is a shared counter that Credentials reads and
 * increments.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class AuthenticationException extends Exception {
    public static int flowCounter;

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

}
