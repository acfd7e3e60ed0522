package com.elrorio.util;

/**
 * Object that hands itself to a visitor of its kind.
 *
 * @param <V> type of the visitor
 */
public interface Visitable<V extends Visitable.VisitorBase>
{
    Object accept(V visitor) throws VisitorException;

    /**
     * Base of the visitor interfaces.
     */
    interface VisitorBase
    {
    }

    /**
     * Failure of a visitor.
     */
    class VisitorException extends Exception
    {
        public VisitorException()
        {
        }

        public VisitorException(String message)
        {
            super(message);
        }

        public VisitorException(String message, Throwable cause)
        {
            super(message, cause);
        }

        public VisitorException(Throwable cause)
        {
            super(cause);
        }
    }
}
