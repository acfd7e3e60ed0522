/*
 * Unchecked exception for a failed keystore lookup. It keeps both the ViewHelper in use and the
 * original cause.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

public class PgpKeysException extends RuntimeException {

    final ViewHelper viewHelper;

    public PgpKeysException(ViewHelper viewHelper, Throwable cause) {
        super(cause);
        this.viewHelper = viewHelper;
    }
}
