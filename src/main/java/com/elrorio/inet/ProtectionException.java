package com.elrorio.inet;

import java.io.IOException;

/**
 * Protection of a connection could not be turned on or off.
 */
public class ProtectionException extends IOException {

    public ProtectionException(String message) {
        super(message);
    }

    public ProtectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
