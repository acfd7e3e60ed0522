package com.elrorio.inet.vfs;

/**
 * Thrown when the credentials given at login are wrong.
 */
public class AuthenticationFailedException extends NotAuthenticatedException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public AuthenticationFailedException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public AuthenticationFailedException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public AuthenticationFailedException(Throwable cause)
    {
        super(cause);
    }
}
