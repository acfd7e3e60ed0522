package com.elrorio.inet.imap;

/**
 * Signals a failed IMAP exchange: a network error or an error reply of the server.
 */
public class ImapException extends Exception {

    public ImapException(String message) {
        super(message);
    }

    public ImapException(String message, Throwable cause) {
        super(message, cause);
    }
}
