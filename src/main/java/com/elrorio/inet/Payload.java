package com.elrorio.inet;

/**
 * Reasons of an error reply.
 */
public enum Payload {
    NOT_AUTHENTICATED,
    SECURED_CONNECTION_REQUIRED,
    RESET_PASSWORD_REQUIRED,
    PROTOCOL_ERROR,
    INVALID_PATH,
    NO_PERMISSIONS,
    IO_ERROR,
    INTERNAL_ERROR
}
