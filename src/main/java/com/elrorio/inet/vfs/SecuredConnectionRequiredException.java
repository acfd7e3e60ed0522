package com.elrorio.inet.vfs;

/**
 * Thrown when an operation needs a secured connection.
 */
public class SecuredConnectionRequiredException extends LoginException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public SecuredConnectionRequiredException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public SecuredConnectionRequiredException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public SecuredConnectionRequiredException(Throwable cause)
    {
        super(cause);
    }
}
