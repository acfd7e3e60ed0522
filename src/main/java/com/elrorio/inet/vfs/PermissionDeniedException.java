package com.elrorio.inet.vfs;

/**
 * Thrown when the access permissions of a VFS entry deny the requested operation.
 */
public class PermissionDeniedException extends VfsSecurityException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public PermissionDeniedException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public PermissionDeniedException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public PermissionDeniedException(Throwable cause)
    {
        super(cause);
    }
}
