package com.elrorio.inet;

/**
 * A password change failed; the handlers of a {@link PasswordChangeEvent} hand it on through {@link PasswordChangeEvent#fail}.
 */
public class BaseTransport extends Exception {

    public BaseTransport() {
    }

    public BaseTransport(String message) {
        super(message);
    }
}
