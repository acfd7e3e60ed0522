/*
 * A checked exception carrying only a message, with no cause or request attached.
 */
package com.elrorio.inet.mft;


public class AuthenticationFailure extends Exception {

    public AuthenticationFailure(String message) {
        super(message);
    }

}
