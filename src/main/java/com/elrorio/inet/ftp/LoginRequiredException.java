/*
 * Checked exception adding no state; each constructor passes its message and cause straight to
 * Exception, so callers must catch or declare it.
 */
package com.elrorio.inet.ftp;

public class LoginRequiredException extends Exception {

    public LoginRequiredException() {
    }

    public LoginRequiredException(String message) {
        super(message);
    }

    public LoginRequiredException(Throwable cause) {
        super(cause);
    }

    public LoginRequiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
