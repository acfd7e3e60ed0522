package com.elrorio.inet.vfs;

/**
 * Thrown when an operation needs a logged in session.
 */
public class NotAuthenticatedException extends AuthenticationException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public NotAuthenticatedException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public NotAuthenticatedException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public NotAuthenticatedException(Throwable cause)
    {
        super(cause);
    }
}
