package com.elrorio.inet.smtp;

/**
 * Signals a failed SMTP exchange: a network error or an error reply of the server.
 */
public class SmtpException extends Exception {

    public SmtpException(String message) {
        super(message);
    }

    public SmtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
