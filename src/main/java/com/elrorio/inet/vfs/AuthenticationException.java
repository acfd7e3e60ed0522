package com.elrorio.inet.vfs;

/**
 * Base class of the failures of a login to the VFS.
 */
public class AuthenticationException extends VfsSecurityException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public AuthenticationException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public AuthenticationException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public AuthenticationException(Throwable cause)
    {
        super(cause);
    }
}
