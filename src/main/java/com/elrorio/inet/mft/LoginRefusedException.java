/*
 * Checked exception that carries only a message.
 */
package com.elrorio.inet.mft;


public class LoginRefusedException extends Exception {

    public LoginRefusedException(String message) {
        super(message);
    }

}
