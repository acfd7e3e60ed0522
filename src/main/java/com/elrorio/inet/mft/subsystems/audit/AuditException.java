/*
 * Checked exception for audit errors, with constructors for message, cause, both or neither.
 */
package com.elrorio.inet.mft.subsystems.audit;

public class AuditException extends Exception {

    public AuditException() {
    }

    public AuditException(String message) {
        super(message);
    }

    public AuditException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuditException(Throwable cause) {
        super(cause);
    }
}
