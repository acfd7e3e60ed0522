/*
 * Contract for turning a textual value into an object of the requested type, reporting failure
 * through CreationException.
 */
package com.elrorio.inet.mft.subsystems.triggers;

public interface ValueFactory {

    /**
     * A value that cannot be created is signalled as a checked CreationException rather than a
     * runtime exception.
     */
    Object create(Class type, String value) throws CreationException;

    public static class CreationException extends Exception {

        public CreationException() {
        }

        public CreationException(String message) {
            super(message);
        }

        public CreationException(String message, Throwable cause) {
            super(message, cause);
        }

        public CreationException(Throwable cause) {
            super(cause);
        }
    }
}
