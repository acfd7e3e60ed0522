package com.elrorio;

/**
 * Failure of a {@link Processor} caused by another exception or by a refused result.
 */
public class ProcessingException extends ProcessException2 {

    /**
     * @return the throwable itself where it is a ProcessingException, else one that wraps it
     */
    public static ProcessingException wrap(Throwable t) {
        return t instanceof ProcessingException ? (ProcessingException) t : new ProcessingException(t);
    }

    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
