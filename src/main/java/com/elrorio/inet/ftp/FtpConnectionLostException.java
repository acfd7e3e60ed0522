/*
 * Signals that the connection to the server was lost; as a subclass of FtpException, any handler
 * that catches FtpException also catches it.
 */
package com.elrorio.inet.ftp;

public class FtpConnectionLostException extends FtpException {

    public FtpConnectionLostException() {
    }

    public FtpConnectionLostException(String message) {
        super(message);
    }

    public FtpConnectionLostException(Throwable cause) {
        super(cause);
    }

    public FtpConnectionLostException(String message, Throwable cause) {
        super(message, cause);
    }
}
