/*
 * Checked exception of the FTP client; its four constructors hand message and cause to Exception
 * unchanged.
 */
package com.elrorio.inet.ftp;

public class FtpException extends Exception {

    public FtpException() {
    }

    public FtpException(String message) {
        super(message);
    }

    public FtpException(Throwable cause) {
        super(cause);
    }

    public FtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
