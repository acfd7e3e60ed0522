package com.elrorio.inet.sftp;

/**
 * Thrown when the server did not accept the user's credentials.
 */
public class SftpAuthenticationException extends SftpException {

    public SftpAuthenticationException(String message, Exception exception) {
        super(message, exception);
    }
}
