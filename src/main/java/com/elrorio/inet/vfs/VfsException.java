package com.elrorio.inet.vfs;

/**
 * Base class for checked exceptions specific to the VFS package.
 */
public class VfsException extends BaseVfsException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public VfsException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public VfsException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param  cause the cause.
     */
    public VfsException(Throwable cause)
    {
        super(cause);
    }

}
