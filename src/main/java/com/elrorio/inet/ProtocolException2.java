package com.elrorio.inet;

import java.io.IOException;

/**
 * Protection of a connection could not be turned on or off.
 */
public class ProtocolException2 extends IOException {

    public ProtocolException2(String message) {
        super(message);
    }

    public ProtocolException2(String message, Throwable cause) {
        super(message, cause);
    }
}
