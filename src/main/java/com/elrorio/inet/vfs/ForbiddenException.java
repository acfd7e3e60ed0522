package com.elrorio.inet.vfs;

/**
 * Thrown when the requested resource is forbidden to the session.
 */
public class ForbiddenException extends VfsSecurityException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public ForbiddenException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public ForbiddenException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public ForbiddenException(Throwable cause)
    {
        super(cause);
    }
}
