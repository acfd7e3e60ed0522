package com.elrorio.inet.vfs;

/**
 * Thrown when a secured account logs in over a plain connection.
 */
public class SecureConnectionRequiredException extends SecuredConnectionRequiredException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public SecureConnectionRequiredException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public SecureConnectionRequiredException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public SecureConnectionRequiredException(Throwable cause)
    {
        super(cause);
    }
}
