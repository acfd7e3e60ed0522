package com.elrorio.inet;

/**
 * A password change failed; the handlers of a {@link StatusEvent2} hand it on through {@link StatusEvent2#fail}.
 */
public class BaseTransport extends Exception {

    public BaseTransport() {
    }

    public BaseTransport(String message) {
        super(message);
    }
}
