/*
 * Checked base exception, with no message, extended by the password rejection types.
 */
package com.elrorio.inet.mft;


public class PasswordException extends Exception {

    public PasswordException() {
        super();
    }

}
