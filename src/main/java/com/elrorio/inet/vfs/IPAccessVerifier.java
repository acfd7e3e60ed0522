/*
 * Declares a check on a client InetAddress that signals refusal by throwing AccessDeniedException,
 * plus copy for duplicating a verifier. NullVerifier is the implementation that accepts every
 * address.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

import java.net.InetAddress;

@SuppressObfuscation
public interface IPAccessVerifier {

    void verify(InetAddress ia) throws AccessDeniedException;

    IPAccessVerifier copy();

    @SuppressObfuscation
    public static class NullVerifier implements IPAccessVerifier {

        public void verify(InetAddress ia) throws AccessDeniedException {
        }

        /**
         * NullVerifier has no fields, so handing out the same instance behaves exactly like a
         * fresh copy.
         */
        public IPAccessVerifier copy() {
            return this;
        }

    }

    /**
     * A checked exception, so every caller of verify must catch or declare it. Its four
     * constructors mirror those of Exception.
     */
    @SuppressObfuscation
    static class AccessDeniedException extends Exception {
        public AccessDeniedException() {
        }

        public AccessDeniedException(String message) {
            super(message);
        }

        public AccessDeniedException(String message, Throwable cause) {
            super(message, cause);
        }

        public AccessDeniedException(Throwable cause) {
            super(cause);
        }
    }

}
