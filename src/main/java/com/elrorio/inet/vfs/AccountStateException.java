package com.elrorio.inet.vfs;

/**
 * Thrown when the state of an account (disabled, expired) forbids a login.
 */
public class AccountStateException extends VfsSecurityException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public AccountStateException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public AccountStateException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public AccountStateException(Throwable cause)
    {
        super(cause);
    }
}
