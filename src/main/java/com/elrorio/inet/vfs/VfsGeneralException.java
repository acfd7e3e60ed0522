package com.elrorio.inet.vfs;

/**
 * Indicates a general error has occurred.
 */
public class VfsGeneralException extends VfsException
{
    /**
     * Constructs a new exception with the specified cause.
     *
     * @param  cause the cause.
     */
    public VfsGeneralException(Throwable cause)
    {
        super(cause);
    }

    /** Constructs a new exception with <code>null</code> as its detail message. */
    public VfsGeneralException()
    {
    }
}
