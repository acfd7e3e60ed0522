package com.elrorio.inet.vfs;

/**
 * Thrown when a request to the VFS is not valid (for example a path outside the file tree).
 */
public class InvalidRequestException extends BaseVfsException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public InvalidRequestException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public InvalidRequestException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public InvalidRequestException(Throwable cause)
    {
        super(cause);
    }
}
