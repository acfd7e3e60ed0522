package com.elrorio.inet.vfs;

/**
 * Thrown when the session must reset its password first.
 */
public class ResetPasswordRequiredException extends LoginException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public ResetPasswordRequiredException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public ResetPasswordRequiredException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public ResetPasswordRequiredException(Throwable cause)
    {
        super(cause);
    }
}
