/*
 * Checked exception that carries only a message.
 */
package com.elrorio.inet.mft;


public class LoginRestrictedException extends Exception {

    public LoginRestrictedException(String message) {
        super(message);
    }

}
