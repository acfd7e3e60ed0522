/*
 * A LoginRequiredException subtype whose four constructors pass message and cause straight to the
 * superclass.
 */
package com.elrorio.inet.ftp;

public class AccessDeniedException extends LoginRequiredException {

    public AccessDeniedException() {
    }

    public AccessDeniedException(String message) {
        super(message);
    }

    public AccessDeniedException(Throwable cause) {
        super(cause);
    }

    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
