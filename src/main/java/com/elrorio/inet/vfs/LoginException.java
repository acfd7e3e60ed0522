package com.elrorio.inet.vfs;

/**
 * Thrown when a login is refused for another reason than wrong credentials.
 */
public class LoginException extends AuthenticationException
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public LoginException()
    {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public LoginException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public LoginException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Returns the given throwable as a login exception, wrapping it where it is of another kind.
     *
     * @param e the throwable to convert.
     * @return a login exception.
     */
    public static LoginException wrap(Throwable e)
    {
        if (e instanceof LoginException) {
            return (LoginException)e;
        }
        return new LoginException(e);
    }
}
