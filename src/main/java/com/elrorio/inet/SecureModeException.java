package com.elrorio.inet;

/**
 * The request needs a protected control connection, or protection cannot be turned off.
 */
class SecureModeException extends ProtocolException {

    SecureModeException(String message) {
        super(message);
    }
}
