/*
 * IOException subclass that holds a message, a wrapped cause whose message it copies, or nothing.
 */
package com.elrorio.inet.scp;

import java.io.IOException;

public final class ScpException extends IOException {

    public ScpException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }

    public ScpException(String message) {
        super(message);
    }

    public ScpException() {
    }
}
