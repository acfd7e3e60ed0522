/*
 * Checked exception with an optional Exception kept in its own field and returned by getException.
 */
package com.elrorio.inet;

import com.elrorio.util.ExceptionWrapper;

public class WrappedException extends Exception implements ExceptionWrapper {

    private Exception cause;

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Exception cause) {
        this(message);
        // The cause is not passed to super, so getCause stays null.
        this.cause = cause;
    }

    public Exception getException() {
        return cause;
    }

}
