/*
 * Checked exception for a denial reason; PermissionRequest stores one and rethrows it from
 * assertNotDenied.
 */
package com.elrorio.util.event;

public class PermissionException extends Exception {
    public PermissionException() {
        super();
    }

    public PermissionException(String message) {
        super(message);
    }

    public PermissionException(Throwable cause) {
        super(cause);
    }

    public PermissionException(String message, Throwable cause) {
        super(message, cause);
    }

}
