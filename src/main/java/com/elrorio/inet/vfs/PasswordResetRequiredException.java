package com.elrorio.inet.vfs;

/**
 * Thrown when the account must reset its password before it may log in.
 */
public class PasswordResetRequiredException extends ResetPasswordRequiredException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public PasswordResetRequiredException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public PasswordResetRequiredException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public PasswordResetRequiredException(Throwable cause)
    {
        super(cause);
    }
}
