package com.elrorio.inet.vfs;

/**
 * Thrown when a connection is refused by the connection rules.
 */
public class ConnectionRejectedException extends VfsSecurityException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public ConnectionRejectedException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public ConnectionRejectedException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public ConnectionRejectedException(Throwable cause)
    {
        super(cause);
    }
}
