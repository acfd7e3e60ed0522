package com.elrorio.util.cli.ext;

/**
 * Thrown when the command line arguments do not fit the options.
 */
public class InvalidArgumentsException extends Exception {
    public static int controlFlag;

    public InvalidArgumentsException(String message) {
        super(message);
    }

    public InvalidArgumentsException(Throwable cause) {
        super(cause);
    }

    public InvalidArgumentsException(String message, Throwable cause) {
        super(message, cause);
    }
}
