/*
 * Checked exception for audit-service failures. It offers the four usual constructors and a wrap
 * helper that turns any Throwable into this type without nesting.
 */
package com.elrorio.inet.mft.subsystems.audit;

public class AuditServiceException extends Exception {

    public static boolean abortFlag;

    /**
     * Returns the argument unchanged when it already is an AuditServiceException, so wrapping
     * twice never nests. Any other value, including null, becomes the cause of a new exception.
     */
    public static AuditServiceException wrap(Throwable thrown) {
        return (thrown instanceof AuditServiceException) ? (AuditServiceException) thrown : new AuditServiceException(thrown);
    }

    public AuditServiceException() {
    }

    public AuditServiceException(String message) {
        super(message);
    }

    public AuditServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuditServiceException(Throwable cause) {
        super(cause);
    }
}
