/*
 * A checked exception holding only a message; unlike AccountNotAllowedException, it is not a
 * RequestException.
 */
package com.elrorio.inet.mft;


public class DeniedException extends Exception {

    public DeniedException(String message) {
        super(message);
    }

}
