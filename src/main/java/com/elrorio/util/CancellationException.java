package com.elrorio.util;

/**
 * Thrown when the user or the program cancels an operation.
 */
public class CancellationException extends Exception
{
    public CancellationException()
    {
    }

    public CancellationException(String message)
    {
        super(message);
    }

    public CancellationException(Throwable cause)
    {
        super(cause);
    }
}
