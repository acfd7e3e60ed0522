/*
 * Checked exception for failed reflective calls, carrying a message, a cause, or both.
 */
package com.elrorio.util.reflection;

/**
 * Failure of a reflective call.
 */
public class ReflectionException extends Exception {

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(Throwable cause) {
        super(cause);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
