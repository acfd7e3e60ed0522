package com.elrorio.inet.vfs;

/**
 * Thrown when a session cannot be set up for a new connection.
 */
public class ConnectionSetupException extends VfsException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public ConnectionSetupException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public ConnectionSetupException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public ConnectionSetupException(Throwable cause)
    {
        super(cause);
    }
}
