package com.elrorio.inet.vfs;

/**
 * Thrown when an account may not access the service.
 */
public class AccountAccessException extends VfsSecurityException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public AccountAccessException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public AccountAccessException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public AccountAccessException(Throwable cause)
    {
        super(cause);
    }
}
