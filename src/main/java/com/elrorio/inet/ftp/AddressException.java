/*
 * A checked exception whose four constructors pass message and cause straight to Exception.
 */
package com.elrorio.inet.ftp;

public class AddressException extends Exception {

    public AddressException() {
    }

    public AddressException(String message) {
        super(message);
    }

    public AddressException(Throwable cause) {
        super(cause);
    }

    public AddressException(String message, Throwable cause) {
        super(message, cause);
    }
}
