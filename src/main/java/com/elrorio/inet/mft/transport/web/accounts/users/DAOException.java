/*
 * Unchecked wrapper for failed domain or application requests in ViewHelper.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

/**
 * The account store failed.
 */
public class DAOException extends RuntimeException {
    public DAOException(Throwable cause) {
        super(cause);
    }
}
