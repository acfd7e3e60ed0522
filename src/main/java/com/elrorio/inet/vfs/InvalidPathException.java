package com.elrorio.inet.vfs;

/**
 * Thrown when a VFS path is malformed or names no file.
 */
public class InvalidPathException extends InvalidRequestException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public InvalidPathException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public InvalidPathException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public InvalidPathException(Throwable cause)
    {
        super(cause);
    }
}
