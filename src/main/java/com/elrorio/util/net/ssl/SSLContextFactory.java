/*
 * Contract for objects that produce an SSLContext on demand. Failures are reported through the
 * nested checked CreationException, which offers the four usual Exception constructors.
 */
package com.elrorio.util.net.ssl;

import javax.net.ssl.SSLContext;

public interface SSLContextFactory {
    SSLContext create() throws CreationException;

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
